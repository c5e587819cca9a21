// Stand-in for the social SDK's executor provider (obfuscated vendor class, not served): the default
// executor that its task manager b_2 runs tasks on.
package com.sina.weibo.sdk.b;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class a_2 {
    public Executor M = Executors.newCachedThreadPool();
}
