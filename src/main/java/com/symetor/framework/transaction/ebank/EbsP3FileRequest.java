/*
 * Sends an EbsP3Request as a POST on the file-upload connection type and clears needSignCcbParam.
 * When append runs for a request object, any public @Parameter field holding a File is gathered
 * into mFileParams after the parent's own handling. Those files are later attached to the
 * MbsRequest. In the parameter map, the ccbParam entry is replaced by its split key/value pairs
 * plus each file's name under its parameter name.
 */
package com.symetor.framework.transaction.ebank;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.net.httpconnection.MbsConnectionTypeEnum;
import com.symetor.common.net.httpconnection.MbsRequest;
import com.symetor.framework.transaction.CcbBaseTransactionResponse;
import com.symetor.framework.transaction.TransactionRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class EbsP3FileRequest<T extends CcbBaseTransactionResponse> extends EbsP3Request<T> {
    public final String TAG = getClass().getSimpleName();
    /**
     * 如果ccb_param中带了文件参数，文件参数放到该map中
     */
    public HashMap<String, File> mFileParams = new HashMap<String, File>();

    public EbsP3FileRequest(Class responseClass)
    {
        super(responseClass);
        setMethod("POST");
        mConnectionTypeEnum = MbsConnectionTypeEnum.CONNECTION_CCBSNS_NORMAL_FILE_UPLOAD;
        needSignCcbParam = false;
    }

    @Override
    public void append(StringBuilder ccbParamBuilder, Object object) {
        super.append(ccbParamBuilder, object);
        Class<?> requestClass = object.getClass();

        // getFields returns public fields only, inherited ones included, so a File in a non-public
        // field is not gathered.
        Field[] allFields = requestClass.getFields();

        if(allFields == null || allFields.length == 0)
            return;

        for(Field field : allFields)
        {
            TransactionRequest.Parameter parameter = field.getAnnotation(TransactionRequest.Parameter.class);
            if(parameter == null)
                continue;

            try {
                field.setAccessible(true);
                String name = parameter.name();
                // An empty annotation name falls back to the field's own name; a File field photo
                // with a blank name is stored under photo.
                if(TextUtils.isEmpty(name))
                    name = field.getName();
                Object value = field.get(object);
                if(value instanceof File) {
                    MbsLogManager.logI(name + "is a file, save to mFileParams.");
                    // Entries are only added here and never removed. A repeated name replaces the
                    // earlier File, and entries build up over repeated append calls.
                    mFileParams.put(name, (File) value);
                } else {
                    MbsLogManager.logI(name + "is not file type, skip.");
                }
            } catch (Exception e) {
                // A field that fails is logged and skipped, and the loop goes on with the rest.
                MbsLogManager.logE("Failed to get parameter [" + field.getName() + "]" + e.getMessage());
            }
        }
    }

    @Override
    public void setAdditionalToRequest(MbsRequest request) {
        super.setAdditionalToRequest(request);
        request.setFileParams(mFileParams);
    }

    @Override
    public void setAdditionalToRequestParamMap(HashMap<String, String> requestParamMap) {
        super.setAdditionalToRequestParamMap(requestParamMap);
        // The one ccbParam entry is replaced by its split pairs, which overwrite any entries of
        // the same name already in the map.
        requestParamMap.remove("ccbParam");
        // 将ccbParam拆分后放到requestParamMap
        HashMap<String, String> ccbParamsMap = urlQueryString2HashMapIgnoreSharpSign(ccbParam);
        if(ccbParamsMap != null && ccbParamsMap.size() > 0) {
            requestParamMap.putAll(ccbParamsMap);
        }
        if(mFileParams != null && mFileParams.size() > 0){
            for(Map.Entry<String, File> entry : mFileParams.entrySet()){
                // File entries go in last as the bare file name without its path, so they override
                // a ccbParam pair with the same key. The file contents travel separately through
                // setFileParams.
                requestParamMap.put(entry.getKey(), entry.getValue().getName());
            }
        }
    }

    /**
     * 将地址栏参数串拆分为HashMap<String, String>
     */
    private HashMap<String, String> urlQueryString2HashMapIgnoreSharpSign(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 拆分一级
        String[] params1 = url.split("&");
        // Input made only of separators, such as "&&", splits to an empty array because split
        // drops trailing empty strings.
        if (null == params1 || params1.length == 0) {
            return null;
        }
        HashMap<String, String> ret = new HashMap<String, String>();
        for (String i : params1) {
            String[] params2 = i.split("=");
            // Only pieces with exactly one = and text after it are kept. For a=1&b=&c=x=y only a=1
            // survives, since b= splits to one part and c=x=y to three; values are not
            // URL-decoded.
            if (null != params2 && params2.length == 2) {
                ret.put(params2[0], params2[1]);
            }
        }
        return ret;
    }
}
