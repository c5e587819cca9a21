package cardutil;

/**
 * The callbacks of the bracelet card application.
 */
public class CallbackHolder {

    /**
     * Results of a debit card apply: the dpan on success, otherwise a code and message.
     */
    public interface DebitApplyCallback {
        void onSuccess(String dpan);

        void onFailure(int code, String msg);

        void onProgress(int progress);
    }
}
