// Stand-in for the status-bar helper that MallShangGuangFragment reaches under the obfuscated name
// f.f.a.i_2 ("with(fragment)", then styling calls). Its library can't be told from the calls, so
// nothing is handed on: each call leaves the status bar as the host activity set it.
package f.f.a;

import androidx.fragment.app.Fragment;

public class i_2 {
    public static i_2 k(Fragment fragment) {
        return new i_2();
    }

    public i_2 s() {
        return this;
    }

    public i_2 l() {
        return this;
    }

    public i_2 u() {
        return this;
    }

    public i_2 i(boolean value) {
        return this;
    }

    public i_2 p(boolean value) {
        return this;
    }

    public i_2 j(boolean value) {
        return this;
    }
}
