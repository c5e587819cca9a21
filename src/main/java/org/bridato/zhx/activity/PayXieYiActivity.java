/*
 * Shows a fixed payment authorization agreement and reports the user's choice to a caller that
 * started it for a result. onCreate sets the layout, then initViews fills the text and wires three
 * clickable views to this activity; onClick turns each into a result code and closes the screen.
 */
package org.bridato.zhx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.bridato.zhx.R;

public class PayXieYiActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, because findViewById only finds views once this layout is
        // set.
        setContentView(R.layout.activity_pay_xie_yi);
        initViews();
    }

    private void initViews() {
        TextView pay_xy_tv=findViewById(R.id.pay_xy_tv);
        TextView pay_xieyi_btn_no = findViewById(R.id.pay_xieyi_btn_no);
        TextView pay_xieyi_btn_yes = findViewById(R.id.pay_xieyi_btn_yes);
        ImageView pay_xieyi_image_back=findViewById(R.id.pay_xieyi_image_back);


        // All three listeners are this activity, so onClick tells them apart by view id.
        pay_xieyi_btn_no.setOnClickListener(this);
        pay_xieyi_btn_yes.setOnClickListener(this);
        pay_xieyi_image_back.setOnClickListener(this);
        // The leading tabs indent each paragraph of the agreement.
        pay_xy_tv.setText("\t\t\t《用户扣款授权书》是由用户您（以下简称“您”）向中国建设银行股份有限公司陕西省分行（以下简称“建设银行”）出具的、具备法律效力的授权文件。请您仔细阅读并确认本授权的全部内容，如您对本授权内容或页面提示信息有疑问，请勿进行下一步操作，如您通过页面点击同意确认本授权即表示您已同意并确认本授权项下的相关授权事项，并自愿承担由此导致的一切法律后果。\n" +
                "\t\t\t1、您确认并授权样例通行服务商(以下简称为“样例通行”)向建设银行发出扣款指令，建设银行依据样例通行的扣款指令，且在不验证您相关信息的情况下从您名下的银行账户中扣收你应支付的款项，并最终扣划至样例通行指定账户。\n" +
                "\t\t\t2、您理解并同意，您需要绑定银行账户作为被扣款账户，并同意开通在一定额度内免除密码、短信动态码等验证的小额免密支付服务。如果您一旦开通小额免密支付服务除在开通时验证您的支付密码外，建设银行后续再次扣款时，将无需验证您的密码、短信动态码等信息。\n" +
                "\t\t\t3、在任何情况下，只要样例通行向建设银行出扣款指令，建设银行就可按照该指令进行资金扣划，建设银行对样例通行的扣款指令在实质上的正确性、合法性、完整性、真实性不承担任何法律责任，相关法律责任由您和样例通行自行承担。\n" +
                "\t\t\t4、您在扣款账户内必须预留有足够被扣划的余额，否则因账户余额不足导致无法及时扣款或扣款错误、失败，责任由您自行承担。因不可归责于建设银行的事由，导致的不能及时划付款项、划账错误等责任与建设银行无关。\n" +
                "\t\t\t5、如您绑定账户余额不足时，建设银行有权利从您名下的其他银行账户中扣收该款项。如停止使用服务后您尚有欠款，建设银行保留对您的欠款追偿的权利。\n" +
                "\t\t\t6、您出具的授权确认书在您同意并确认使用建设银行提供的本授权服务开始起一直存续并有效，除非您以书面方式确认撤销本授权确认书授权事项。\n" +
                "\t\t\t7、您确认并同意《用户扣款授权确认书》在履行过程中发生争议，各方共同友好协商解决，如未能解决，任何一方均可向建设银行陕西省分行所在地有管辖权的人民法院提起诉讼。");

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_xieyi_btn_no) {
            // Declining and the back arrow both give RESULT_CANCELED, so the caller cannot tell
            // them apart.
            setResult(RESULT_CANCELED);
        } else if (v.getId() == R.id.pay_xieyi_btn_yes) {
            // Only this button yields RESULT_OK, the one signal of consent.
            setResult(RESULT_OK);
        } else if (v.getId() == R.id.pay_xieyi_image_back) {
            setResult(RESULT_CANCELED);
        } else {
            // Clicks from any other view return early and leave the screen open.
            return;
        }
        // Closing hands the result set above back to the caller.
        finish();


    }
}
