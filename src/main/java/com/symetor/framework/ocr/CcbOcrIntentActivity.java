/*
 * Runs one card scan for CcbOcrIntentHelper. The helper starts this invisible activity with an
 * Ocr_type extra. onCreate initialises the OCR library with OCR_KEY and launches the matching
 * scanner screen for a result. onActivityResult hands the result back to the library, copies its
 * extras into an ID-card-front, ID-card-back or bank-card entity, and reports it. Each outcome
 * goes to the listener held by the helper singleton, so that listener must be set before this
 * activity starts.
 */
package com.symetor.framework.ocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.pelrofen.ccrengine.ISCardScanActivity;

import ocr.lib.core.api.OcrlibBaseInterface;

public class CcbOcrIntentActivity extends CcbActivity {
    /**
     * Key given to the OCR library's ocrService in every onCreate; it is static and mutable, so a
     * value assigned before the activity starts applies to all later scans.
     */
    public static  String OCR_KEY = "";

    /**
     * Extra name read in onCreate; the helper writes the same literal "Ocr_type", so both must
     * change together.
     */
    public static final String OCR_INTENT_TYPE = "Ocr_type";
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";
    public static final String OCR_TYPE_CODE_BANK_CARD = "type_bank_card";

    /**
     * Request codes tie each launched scanner to its branch in onActivityResult;
     * getSuggestionErrMsg also switches on them.
     */
    public static final int REQUEST_CODE_IDCARD_SIDE_FRONT = 0x01;
    public static final int REQUEST_CODE_IDCARD_SIDE_BACK = 0x02;
    public static final int REQUEST_CODE_BANK_CARD = 0x03;

    public OcrlibBaseInterface ocr;

    public String mRequestType;
    /**
     * Quality value passed to the ID card scanner for both sides; the bank card scanner is not
     * given it.
     */
    public int mQuality = 40;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the window is built
        // translucent without a title bar, keeping this relay page out of sight.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        ocr = OcrlibInterfaceImpl.getInstance(this);
        // The library is initialised before any scanner intent is prepared, since those intents go
        // through the same ocr instance.
        ocr.ocrService("", OCR_KEY);

        mRequestType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        Intent intent;
        // A switch on a String throws NullPointerException when the extra is missing, so callers
        // must always set it. An unknown type falls to default, starts nothing and leaves this
        // blank activity open.
        switch (mRequestType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                intent = new Intent(this, com.pelrofen.idcardscan.sdk.ISCardScanActivity.class);
                // The second argument selects the card side, 1 for front here and 2 for back
                // below, together with mQuality.
                ocr.startScanIDCardActivity(intent, 1, mQuality);
                startActivityForResult(intent, REQUEST_CODE_IDCARD_SIDE_FRONT);
                break;

            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                intent = new Intent(this, com.pelrofen.idcardscan.sdk.ISCardScanActivity.class);
                ocr.startScanIDCardActivity(intent, 2, mQuality);
                startActivityForResult(intent, REQUEST_CODE_IDCARD_SIDE_BACK);
                break;

            case OCR_TYPE_CODE_BANK_CARD:
                intent = new Intent(this, ISCardScanActivity.class);
                ocr.startScanBankCardActivity(intent);
                startActivityForResult(intent, REQUEST_CODE_BANK_CARD);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch follows the same order: pass the result to the library, then report cancel
        // and stop on RESULT_CANCELED. Otherwise it builds an entity from data, or reports failure
        // when data is null. finish() only schedules teardown, so the listener calls after it
        // still run in this same pass.
        switch (requestCode) {
            case REQUEST_CODE_IDCARD_SIDE_FRONT:
                // The library sees every result, including cancellations, before this code
                // inspects it.
                ocr.ScanIDCardActivityResult(resultCode, data);
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onCancel();
                    return;
                }

                if (data != null) {
                    OcrIDCardSideFrontEntity entity = new OcrIDCardSideFrontEntity();
                    entity.setIDCardName(data.getStringExtra("com.brivono.ocrlib.name"));
                    entity.setIDCardSex(data.getStringExtra("com.brivono.ocrlib.sex"));
                    entity.setIDCardNation(data.getStringExtra("com.brivono.ocrlib.nation"));
                    entity.setIDCardBirthday(data.getStringExtra("com.brivono.ocrlib.date"));
                    entity.setIDCardAddress(data.getStringExtra("com.brivono.ocrlib.address"));
                    entity.setIDCardID(data.getStringExtra("com.brivono.ocrlib.id"));

                    // Image extras arrive as encoded bytes. Each is decoded only when present, so
                    // an absent picture leaves the entity field unset.
                    byte[] picture = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                    if (picture != null) {
                        entity.setIDCardPicture(BitmapFactory.decodeByteArray(picture, 0, picture.length));
                    }

                    byte[] avatar = data.getByteArrayExtra("com.brivono.ocrlib.avatar");
                    if (avatar != null) {
                        entity.setIDCardAvatar(BitmapFactory.decodeByteArray(avatar, 0, avatar.length));
                    }
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onSuccess(entity);

                } else {
                    finish();
                    // Both ID card request codes map to the same message in getSuggestionErrMsg,
                    // so passing either yields the ID card scan failure text; the error code is
                    // empty.
                    CcbOcrIntentHelper.getInstance().getmListener().onFailed("", getSuggestionErrMsg(REQUEST_CODE_IDCARD_SIDE_BACK));
                }
                break;

            case REQUEST_CODE_IDCARD_SIDE_BACK:
                ocr.ScanIDCardActivityResult(resultCode, data);
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onCancel();
                    return;
                }

                if (data != null) {
                    OcrIDCardSideBackEntity entity = new OcrIDCardSideBackEntity();
                    entity.setIDCardAuthority(data.getStringExtra("com.brivono.ocrlib.authority"));
                    entity.setIDCardValid(data.getStringExtra("com.brivono.ocrlib.validity"));

                    byte[] picture = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                    if (picture != null) {
                        entity.setIDCardBackPicture(BitmapFactory.decodeByteArray(picture, 0, picture.length));
                    }

                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onSuccess(entity);

                } else {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onFailed("", getSuggestionErrMsg(REQUEST_CODE_IDCARD_SIDE_BACK));
                }
                break;

            case REQUEST_CODE_BANK_CARD:
                ocr.ScanBankCardActivityResult(resultCode, data);
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onCancel();
                    return;
                }

                if (data != null) {
                    OcrBankCardEntity entity = new OcrBankCardEntity();
                    entity.setBankCardNumber(data.getStringExtra("com.brivono.ocrlib.number"));
                    entity.setIssuingBankName(data.getStringExtra("com.brivono.ocrlib.bankname"));
                    entity.setBINCode(data.getStringExtra("com.brivono.ocrlib.bankidentificationnumber"));
                    entity.setBankCardName(data.getStringExtra("com.brivono.ocrlib.cardname"));
                    entity.setBankCardType(data.getStringExtra("com.brivono.ocrlib.cardtype"));

                    byte[] picture = data.getByteArrayExtra("com.brivono.ocrlib.bitmap");
                    if (picture != null) {
                        entity.setBankCardPicture(BitmapFactory.decodeByteArray(picture, 0, picture.length));
                    }

                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onSuccess(entity);

                } else {
                    finish();
                    CcbOcrIntentHelper.getInstance().getmListener().onFailed("", getSuggestionErrMsg(REQUEST_CODE_BANK_CARD));
                }
                break;

            default:
                // A result for a request code this activity never issued closes it without calling
                // the listener.
                finish();
                break;
        }
    }

    /**
     * Maps a request code to the message shown by the default onFailed. ID card codes 1 and 2 give
     * the ID card failure text, 3 gives the bank card failure text, and any other code gives an
     * empty string.
     */
    private String getSuggestionErrMsg(int requestCode) {
        String errMsg = "";
        switch (requestCode) {
            case REQUEST_CODE_IDCARD_SIDE_FRONT:
            case REQUEST_CODE_IDCARD_SIDE_BACK:
                errMsg = "身份证扫描失败";
                break;

            case REQUEST_CODE_BANK_CARD:
                errMsg = "银行卡扫描失败";
                break;

            default:
                break;
        }
        return errMsg;
    }
}
