// Stand-in for the bank face SDK's registration entry (tdr.ccb.facexian, vendor, not served): its agreement
// and face enrolment at the bank's face-pay service can't be had; it answers as MarkActivity does.
package tdr.ccb.facexian.activity;

public class XieYiActivity extends MarkActivity {
}
