/*
 * Tracks in-flight transaction requests that show UI, alongside their async tasks, and supplies
 * per-transaction-code loading settings read from a bundled JSON asset. getInstance must run
 * first: it creates the two static lists and loads the shutdown-code text and the group list.
 * addRequestAndTask and removeRequestAndTask keep mTasks and mRequests as parallel lists matched
 * by index. shutDownAllRequest uses reflection to detach and flag every task and to call each
 * request's result listener through onShutDown, then empties both lists. The timeout and
 * error-code getters look up a group whose txcodes text contains the code, falling back to values
 * from the "default" block.
 */
package com.symetor.framework.transaction;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.async.AsyncTask;
import com.symetor.framework.async.ResultListener;
import com.symetor.framework.transaction.ebank.EbsP3Request;
import com.symetor.framework.transaction.website.WebsiteRequestV2;
import com.symetor.framework.util.CcbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CcbRequestController {
	public static CcbRequestController mInstance = null;
	public static List<AsyncTask> mTasks = null;
	/**
	 * Entry i belongs with mTasks entry i; removal by index depends on both lists being appended
	 * and removed together.
	 */
	public static List<TransactionRequest> mRequests = null;
	/**
	 * Raw text of the asset; codes are tested by substring, so a code that appears inside a longer
	 * listed code also counts. Stays null if loading fails.
	 */
	public static String shutDownTxCodes;
	public static JSONObject mLoading_Group_List;
	/**
	 * These defaults come from the "default" block; optInt and optBoolean give 0 or false when a
	 * key is absent.
	 */
	public static int DELAY_SHOW_COUNTDOWN;
	public static int REQUEST_TIMEOUT;
	public static int LOADING_DISMISS_TIME;
	public static String CONN_ERROR_CODE;
	public static String SHUTDOWN_ERROR_CODE;
	public static boolean SHOW_COUNTDOWN;
	public static String CONN_ERROR_CODE_OLD;

	public final static boolean SHUT_DOWN_REQUEST = true;

	public static synchronized CcbRequestController getInstance() {
		if (mInstance == null) {
			mInstance = new CcbRequestController();
			mTasks = new ArrayList<AsyncTask>();
			mRequests = new ArrayList<TransactionRequest>();
			try {
				shutDownTxCodes = CcbUtils.stream_2String(CcbUtils.asset_getFile("shutdown_request.txt"), null);
			} catch (Exception e) {
				MbsLogManager.logE("shutdown_request load failed");
			}
			loadGroupList();
		}
		return mInstance;
	}

	/**
	 * Requests that show no UI, or whose code is empty, are not tracked, so removeRequestAndTask
	 * later finds nothing for their tasks.
	 */
	public void addRequestAndTask(TransactionRequest request, AsyncTask task) {
		if (!request.isShowUi()) {
			return;
		}
		String txCode = getTxCode(request);

		if (TextUtils.isEmpty(txCode)) {
			MbsLogManager.logD("=============txCode is null================");
			return;
		}

		mTasks.add(task);
		mRequests.add(request);

		MbsLogManager.logI("==================after add task====================" + mTasks.toString());
		MbsLogManager.logI("==================after add request====================" + mRequests.toString());
	}
	
	public static List<TransactionRequest> getRequests(){
		return mRequests;
	}

	/**
	 * The index found in mTasks is also used on mRequests, which keeps the pair aligned; a task
	 * that is not tracked is ignored.
	 */
	public void removeRequestAndTask(AsyncTask task) {
		int removeIndex = mTasks.indexOf(task);

		if (-1 == removeIndex) {
			return;
		}

		mTasks.remove(removeIndex);

		mRequests.remove(removeIndex);

		MbsLogManager.logI("==================after remove task====================" + mTasks.toString());
		MbsLogManager.logI("==================after remove request====================" + mRequests.toString());
	}

	/**
	 * Returns false as soon as one request has a code missing from the shutdown text or refuses
	 * shutdown; with no tracked requests it returns true.
	 */
	public boolean canShutDownRequest() {
		boolean canShutDown = true;
		for (TransactionRequest request : mRequests) {
			String txCode = getTxCode(request);
			if (!shutDownTxCodes.contains(txCode) || !request.canShutDown()) {
				canShutDown = false;
				break;
			}
		}
		return canShutDown;
	}
	

	/**
	 * Every request is paired with every task, so 2 requests and 2 tasks give 4 calls to
	 * removeTaskListener; the lists are cleared only after both loops so the iteration is not
	 * disturbed.
	 */
	public void shutDownAllRequest(boolean callBackConnException) {
		for (TransactionRequest request : mRequests) {
			String txCode = getTxCode(request);
			for (AsyncTask task : mTasks) {
				removeTaskListener(txCode, task, request, callBackConnException);
			}
		}

		mTasks.clear();
		mRequests.clear();
		MbsLogManager.logD("shutDownAllRequest finish");
	}

	/**
	 * Clearing the task's private listener and setting isShutDown stop the task from delivering
	 * its result the normal way.
	 */
	private void removeTaskListener(String txCode, AsyncTask asyncTask, TransactionRequest request, boolean callBackConnException) {
		if (asyncTask == null) {
			return;
		}
		try {
			Field listenerField = AsyncTask.class.getDeclaredField("listener");

			listenerField.setAccessible(true);

			listenerField.set(asyncTask, null);

			Field isShutDownField = AsyncTask.class.getDeclaredField("isShutDown");

			isShutDownField.setAccessible(true);

			isShutDownField.set(asyncTask, true);

			// getDeclaredField only sees fields declared on that exact class, so the class
			// declaring mResultListener is chosen by getSuperClass.
			Field mResultListenerField = getSuperClass(request).getDeclaredField("mResultListener");
			mResultListenerField.setAccessible(true);
			ResultListener listener = (ResultListener) mResultListenerField.get(request);
			Field callBackConnExceptionField = ResultListener.class.getDeclaredField("callBackConnException");
			if (callBackConnException) {//只有连接超时或超时给阻断交易回调时，将标志置为true;回调结束后，恢复原值false
				callBackConnExceptionField.setAccessible(true);
				callBackConnExceptionField.set(listener, true);
			}
			// With no listener set on the request, no shutdown callback is made.
			if (listener != null) {
				listener.onShutDown(request, asyncTask);
			}
			// The flag goes back to false after the callback, and the request's listener is
			// cleared so it receives nothing later.
			callBackConnExceptionField.setAccessible(true);
			callBackConnExceptionField.set(listener, false);
			mResultListenerField.set(request, null);
		} catch (Exception e) {
			MbsLogManager.logE(String.format("%s remove listener failed task is %s", txCode, asyncTask.toString()));
			e.printStackTrace();
		}
		MbsLogManager.logD(String.format("%s remove listener success task is %s", txCode, asyncTask.toString()));
	}

	/**
	 * Returns null for an empty code; otherwise a list, possibly empty, in tracking order.
	 */
	public List<TransactionRequest> getAllRequestsByTxcode(String txCode) {
		if (TextUtils.isEmpty(txCode)) {
			return null;
		}
		List<TransactionRequest> requests = new ArrayList<TransactionRequest>();
		for (TransactionRequest request : mRequests) {
			String requestTxcode = getTxCode(request);
			if (!txCode.equals(requestTxcode)) {
				continue;
			}
			requests.add(request);
		}
		return requests;
	}

	/**
	 * Keeps the request with the greatest send time; because equal times are skipped, ties go to
	 * the earlier one, e.g. times 5, 9, 9 pick the first 9.
	 */
	public TransactionRequest getLastRequestByTxcode(String txCode) {
		List<TransactionRequest> requests = getAllRequestsByTxcode(txCode);
		if (requests == null || requests.size() == 0) {
			return null;
		}

		TransactionRequest tempRequest = null;
		for (TransactionRequest request : requests) {
			if(tempRequest != null){
				if(request.getSendTime() <= tempRequest.getSendTime()){
					continue;
				}
			}
			tempRequest = request;
		}
		return tempRequest;
	}

	/**
	 * Checks run in order and the last match wins; if none matches, the runtime class is used.
	 */
	private Class getSuperClass(TransactionRequest request) {
		Class cls = null;
		if (request instanceof MbsRequest) {
			cls = MbsRequest.class;
		}
		if (request instanceof EbsP3Request) {
			cls = EbsP3Request.class;
		}
		if (request instanceof WebsiteRequestV2) {
			cls = WebsiteRequestV2.class;
		}
		if (cls == null) {
			cls = request.getClass();
		}
		return cls;
	}

	/**
	 * Scans public fields, inherited and static ones included, for a name equal to TXCODE ignoring
	 * case; the last match wins. Returns null when the class has no public fields or reading
	 * fails, and "" when no field matches.
	 */
	public String getTxCode(TransactionRequest request) {
		Field[] fields = request.getClass().getFields();
		String txCode = "";
		if (fields == null || fields.length == 0) {
			return null;
		}
		for (Field field : fields) {

			String fieldName = field.getName();
			if ("TXCODE".equalsIgnoreCase(fieldName)) {
				field.setAccessible(true);

				try {
					txCode = field.get(request).toString();
				} catch (Exception e) {
					txCode = null;
				}
			}
		}
		return txCode;
	}

	public void finishNotShownAct() {
		CcbActivity topCcbActivity = CcbActivityManager.getInstance().getTopActivity();
		// Only a top activity that is not shown and allows finishing is closed.
		if (topCcbActivity != null && !topCcbActivity.isShown() && topCcbActivity.canFinish()) {
			topCcbActivity.finish();
		}
		return;
	}

	/**
	 * A loaded JSONObject prints at least "{}", so in practice this reloads only while the list is
	 * still null, e.g. after a failed parse.
	 */
	public static void loadGroupList() {
		if (mLoading_Group_List == null || TextUtils.isEmpty(mLoading_Group_List.toString())) {
			try {
				mLoading_Group_List = new JSONObject(CcbUtils.stream_2String(CcbUtils.asset_getFile("loading_group_list.json"), null));
				JSONObject defaultList = mLoading_Group_List.optJSONObject("default");
				SHOW_COUNTDOWN = defaultList.optBoolean("show_count_down");
				DELAY_SHOW_COUNTDOWN = defaultList.optInt("delay_show_count_down");
				REQUEST_TIMEOUT = defaultList.optInt("request_timeout");
				LOADING_DISMISS_TIME = defaultList.optInt("loading_dismiss_time");
				CONN_ERROR_CODE = defaultList.optString("request_timeout_errCode");
				SHUTDOWN_ERROR_CODE = defaultList.optString("loading_dismiss_errCode");
				CONN_ERROR_CODE_OLD = defaultList.optString("request_timeout_errCode_old");
			} catch (Exception e) {
				MbsLogManager.logE("mLoading_Group_List load failed");
			}
		}
	}

	public JSONObject getLodingGroupList() {
		loadGroupList();
		return mLoading_Group_List;
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any case, so a value such as "yes" reads as
	 * false.
	 */
	public boolean isShowCountdown(String txCode) {
		loadGroupList();
		String showCountDown = getContainValue(txCode, "show_count_down");
		return TextUtils.isEmpty(showCountDown) ? SHOW_COUNTDOWN : Boolean.valueOf(showCountDown);

	}

	public int getDelayShowCountdown(String txCode) {
		loadGroupList();
		if (TextUtils.isEmpty(txCode)) {
			return DELAY_SHOW_COUNTDOWN;
		}
		String delayShowCountDown = getContainValue(txCode, "delay_show_count_down");
		// A group value that is not a number makes Integer.valueOf throw NumberFormatException.
		return TextUtils.isEmpty(delayShowCountDown) ? DELAY_SHOW_COUNTDOWN : Integer.valueOf(delayShowCountDown);
	}

	public int getRequestTimeout(String txCode) {
		loadGroupList();
		if (TextUtils.isEmpty(txCode)) {
			return REQUEST_TIMEOUT;
		}
		String requestTimeout = getContainValue(txCode, "request_timeout");
		return TextUtils.isEmpty(requestTimeout) ? REQUEST_TIMEOUT : Integer.valueOf(requestTimeout);
	}

	public int getLoadingDismissTime(String txCode) {
		loadGroupList();
		if (TextUtils.isEmpty(txCode)) {
			return LOADING_DISMISS_TIME;
		}
		String loadingDismissime = getContainValue(txCode, "loading_dismiss_time");
		return TextUtils.isEmpty(loadingDismissime) ? LOADING_DISMISS_TIME : Integer.valueOf(loadingDismissime);
	}

	public String getConnErrorCode(String txCode) {
		loadGroupList();
		if (TextUtils.isEmpty(txCode)) {
			return CONN_ERROR_CODE;
		}
		String errorCode = getContainValue(txCode, "request_timeout_errCode");
		return TextUtils.isEmpty(errorCode) ? CONN_ERROR_CODE : errorCode;
	}

	public String getShutDownErrorCode(String txCode) {
		loadGroupList();
		if (TextUtils.isEmpty(txCode)) {
			return SHUTDOWN_ERROR_CODE;
		}
		String errorCode = getContainValue(txCode, "loading_dismiss_errCode");
		return TextUtils.isEmpty(errorCode) ? SHUTDOWN_ERROR_CODE : errorCode;
	}

	public String getConnErrorCodeOld(String txCode) {
		loadGroupList();
		if (TextUtils.isEmpty(txCode)) {
			return CONN_ERROR_CODE_OLD;
		}
		String errorCode = getContainValue(txCode, "request_timeout_errCode_old");
		return TextUtils.isEmpty(errorCode) ? CONN_ERROR_CODE_OLD : errorCode;
	}

	/**
	 * Returns "" when nothing matches, which makes every getter fall back to its default. Groups
	 * are visited in the JSONObject's key order, and the first group with empty txcodes ends the
	 * search with "".
	 */
	private String getContainValue(String txCode, String containKey) {
		Iterator<String> it = mLoading_Group_List.keys();
		while (it.hasNext()) {
			String key = it.next();
			if (key.equals("default")) {
				continue;
			}
			JSONObject item = mLoading_Group_List.optJSONObject(key);
			String txcodes = item.optString("txcodes");
			if (TextUtils.isEmpty(txcodes)) {
				return "";
			}
			// Substring test: txcodes "A001,A002" also match the code "A00".
			if (txcodes.contains(txCode)) {
				return item.optString(containKey);
			}

		}
		return "";
	}
}
