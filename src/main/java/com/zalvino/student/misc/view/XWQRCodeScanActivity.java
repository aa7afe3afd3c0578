/*
 * Handles the text decoded from a scanned QR code and routes it three ways: http(s) links, text
 * beginning "10||" or "11||", and anything else. Links whose host passes isDuolunHost open in
 * DuolunWebViewActivity, after first trying to fill in a missing id card number on the stored
 * UserInfo; other links and unmatched text go to QRCodeScanResultActivity. The "10||"/"11||" path
 * logs in through JP3Api, then calls qrScanLogin with the text after the separator, shows a popup
 * and resumes scanning once it is dismissed. The remaining JP3Api flows chain a request, a result
 * dialog and a follow-up request for simulator orders and teaching product authorization. On
 * failure each of them offers a retry dialog that calls the same method again with the same
 * arguments.
 */
package com.zalvino.student.misc.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.ext.http.retrofit.api.ProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;
import com.zalvino.lib.common.utils.AppUtil;
import com.zalvino.lib.common.utils.TextViewUtils;
import com.zalvino.lib.common.view.WarnDialog;
import com.zalvino.student.R;
import com.zalvino.student.api.ServerApi;
import com.zalvino.student.api.SimpleErrorSubscriber;
import com.zalvino.student.api.data.UserInfo;
import com.zalvino.student.api.jp3.JP3Api;
import com.zalvino.student.api.jp3.entity.ResponseLogin;
import com.zalvino.student.api.jp3.entity.ResponseQRScanLogin;
import com.zalvino.student.api.jp3.entity.SimulatorOrder;
import com.zalvino.student.api.jp3.entity.TeachProductDetails;
import com.zalvino.student.api.jp3.enums.OrderStatus;
import com.zalvino.student.common.entity.IdCardRequest;
import com.zalvino.student.login.view.InputPasswordActivity;
import com.zalvino.student.prefs.UserInfoPrefs;
import com.zalvino.student.simulator.product.view.ProductOrderListActivity;
import com.zalvino.student.simulator.product.view.ProductPayActivity;
import com.zalvino.student.simulator.product.view.SimulatorOrderDataActivity;
import com.zalvino.student.utils.GlideHelper;
import com.zalvino.student.utils.UnitsUtil;
import com.zalvino.student.web.DuolunWebViewActivity;

import java.util.Locale;

/**
 * 二维码扫描
 */
public class XWQRCodeScanActivity extends QRCodeScanActivity {

    /**
     * Each of these fields holds the subscriber of the most recent request of its kind and is
     * reassigned on every call, retries included; requestUserBlockedOrder and cancelOrder keep no
     * such reference.
     */
    private ProgressSubscriber<String> verifyMachineSubscriber;
    private ProgressSubscriber<ResponseQRScanLogin> requestLoginSubscriber;
    private ProgressSubscriber<TeachProductDetails> requestTeachOrderDetailsSubscriber;
    private ProgressSubscriber<String> requestTeachOrderAuthSubscriber;

    /**
     * Starts the scanner with no extras; the work begins only when the camera callbacks below
     * fire.
     */
    public static void intentTo(Context context) {
        Intent intent = new Intent(context, XWQRCodeScanActivity.class);
        context.startActivity(intent);
    }

    /**
     * A camera failure leaves the screen after a toast, because there is nothing to scan.
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.showToast(XWQRCodeScanActivity.this, "二维码扫描异常，请重试");
        onBackPressed();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // TextUtils.isEmpty also covers a null result; the dialog's only button backs out of the
        // scanner.
        if (TextUtils.isEmpty(result)) {
            WarnDialog.normal(XWQRCodeScanActivity.this, "提示", "未能识别此二维码", "确定", "",
                    (dialog, which) -> onBackPressed()).show();
            return;
        }
        if (result.startsWith("http://")
                || result.startsWith("https://")) {
            handleHttpUrl(result);
        } else if (result.startsWith("10||")
                || result.startsWith("11||")) {
            loginJP3AndHandleJP3Bussiness(result);
        } else {
            justShowQRScanResult(result);
        }
    }

    /**
     * Only recognised hosts open in the in-app web view; every other link is just displayed as
     * text.
     */
    private void handleHttpUrl(String url) {
        if (isDuolunHost(url)) {
            handleDuolunUrl(url);
        } else {
            justShowQRScanResult(url);
        }
    }

    /**
     * Takes the host from Uri.parse and returns false when it is null or empty. It lower-cases the
     * host with Locale.ROOT so the comparison does not depend on the device language.
     */
    private static boolean isDuolunHost(String url) {
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The exact host "url.cn" and any subdomain match, e.g. "m.url.cn"; a host like "xurl.cn"
        // does not, because of the leading dot.
        if (host.equals("url.cn") || host.endsWith(".url.cn")) {
            return true;
        }
        String[] labels = host.split("\\.");
        return labels.length >= 2 && labels[labels.length - 2].contains("duolunxc");
    }

    /**
     * Opens the link in every branch. The id card lookup runs only when a user is stored and that
     * user's idcard is empty, and its result, success or error, only decides when the web view
     * starts.
     */
    private void handleDuolunUrl(String url) {
        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
        if (userInfo != null && TextUtils.isEmpty(userInfo.idcard)) {
            ServerApi.getUserIdCardV2(new SimpleErrorSubscriber<IdCardRequest>() {
                @Override
                public void onNext(IdCardRequest idCardRequest) {
                    if (idCardRequest != null) {
                        // Re-reads the prefs instead of reusing the outer userInfo, so the save
                        // works on the current stored copy. An empty idcard from the server is not
                        // written over the stored one.
                        UserInfo userInfo = UserInfoPrefs.getInstance().getUserInfo();
                        if (userInfo != null && !TextUtils.isEmpty(idCardRequest.idcard)) {
                            userInfo.idcard = idCardRequest.idcard;
                            UserInfoPrefs.getInstance().saveUserInfo(userInfo);
                        }
                    }
                    // finish() after each launch removes the scanner, so going back from the web
                    // view does not return to the camera.
                    DuolunWebViewActivity.intentTo(XWQRCodeScanActivity.this, url, "模拟器");
                    finish();
                }

                @Override
                protected void onError(ApiException ex) {
                    // Calls super first to keep SimpleErrorSubscriber's own error handling, then
                    // opens the page anyway, since the id card number is optional here.
                    super.onError(ex);
                    DuolunWebViewActivity.intentTo(XWQRCodeScanActivity.this, url, "模拟器");
                    finish();
                }
            });
        } else {
            DuolunWebViewActivity.intentTo(this, url, "模拟器");
            finish();
        }
    }

    /**
     * Hands the raw text to the result screen and closes the scanner.
     */
    private void justShowQRScanResult(String result) {
        startActivity(QRCodeScanResultActivity.actionView(this, result));
        finish();
    }

    /**
     * JP3 requests run only after JP3Api.login succeeds, and the scan text is carried into the
     * success callback unchanged.
     */
    private void loginJP3AndHandleJP3Bussiness(String scanResult) {
        JP3Api.login(new ApiExceptionSubscriber<ResponseLogin>() {
            @Override
            protected void onError(ApiException ex) {
                // Error code 110313 gets a dialog that offers InputPasswordActivity; any other
                // error only shows its message. In both cases the scanner stays open and nothing
                // is retried.
                if (ex.code == 110313) {
                    WarnDialog.showSimpleMessage(XWQRCodeScanActivity.this,
                            "登录验证失败，无法获取数据。是否尝试输入密码重新登录？",
                            (dialog, which) -> InputPasswordActivity.intentTo(XWQRCodeScanActivity.this, null));
                } else {
                    ToastUtil.showToast(XWQRCodeScanActivity.this, ex.msg);
                }
            }

            @Override
            public void onNext(ResponseLogin responseLogin) {
                handleJP3Bussiness(scanResult);
            }
        });
    }

    /**
     * Re-checks the separator and prefix, so a call with other input returns without any request.
     */
    private void handleJP3Bussiness(String scanResult) {
        if (!scanResult.contains("||")) {
            return;
        }
        // split drops trailing empty parts: "10||abc" gives ["10","abc"], but "10||" gives just
        // ["10"]. The length check then leaves iMeiValue as "", and that empty value is still sent
        // to requestLogin.
        String[] splitedStrings = scanResult.split("\\|\\|");
        if (splitedStrings[0].equals("10")
                || splitedStrings[0].equals("11")) {
            String iMeiValue = "";
            if (splitedStrings.length >= 2) {
                iMeiValue = splitedStrings[1];
            }
            requestLogin(iMeiValue);
        }
    }

    /**
     * On success it continues to requestUserBlockedOrder with the same value. On failure the retry
     * button calls verifyMachine again, so it can loop for as long as the user keeps retrying.
     */
    private void verifyMachine(String iMeiValue) {
        JP3Api.verifyMachine(iMeiValue, verifyMachineSubscriber = new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, ex.msg,
                        (dialog, which) -> verifyMachine(iMeiValue)).show();
            }

            @Override
            public void onNext(String s) {
                requestUserBlockedOrder(iMeiValue);
            }
        });
    }

    /**
     * Fetches the current simulator order for this machine and picks the next screen from its
     * status.
     */
    private void requestUserBlockedOrder(String iMeiValue) {
        JP3Api.requestUserBlockedOrder(iMeiValue, new ProgressSubscriber<SimulatorOrder>(this) {
            @Override
            protected void onError(ApiException ex) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, ex.msg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestUserBlockedOrder(iMeiValue);
                            }
                        }).show();
            }

            @Override
            public void onNext(SimulatorOrder simulatorOrder) {
                // A null order means there is nothing usable, and the dialog sends the user to the
                // product list for this machine.
                if (simulatorOrder == null) {
                    WarnDialog.normal(XWQRCodeScanActivity.this, "提示", "您暂时没有任何可使用订单，请前去购买产品。", "确定", "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(ProductOrderListActivity.newIntent(XWQRCodeScanActivity.this, iMeiValue));
                                    finish();
                                }
                            }).show();
                    return;
                }
                // WAIT_PAY and PAY_FAILED both show the unpaid order with pay and cancel buttons;
                // paying opens ProductPayActivity for the existing order id instead of creating a
                // new one.
                if (simulatorOrder.status == OrderStatus.WAIT_PAY
                        || simulatorOrder.status == OrderStatus.PAY_FAILED) {
                    // The dialog body is inflated here without a parent; the train_part text is
                    // set only when subjectPart is present.
                    View view = View.inflate(XWQRCodeScanActivity.this, R.layout.dialog_content_wait_pay_simulator_order, null);
                    ((TextView) view.findViewById(R.id.wait_pay_product_name)).setText(simulatorOrder.productName);
                    if (simulatorOrder.subjectPart != null) {
                        ((TextView) view.findViewById(R.id.train_part)).setText(simulatorOrder.subjectPart.getName());
                    }
                    ((TextView) view.findViewById(R.id.wait_pay_product_validity)).setText(simulatorOrder.getValidityDay());
                    ((TextView) view.findViewById(R.id.wait_pay_product_price)).setText(UnitsUtil.formatPriceFenToRmb(XWQRCodeScanActivity.this, Double.valueOf(simulatorOrder.amount)).toString() + "(" + simulatorOrder.serviceTime + "分钟)");
                    // The price line is the amount passed as a Double through
                    // UnitsUtil.formatPriceFenToRmb, followed by serviceTime in minutes in
                    // parentheses.
                    WarnDialog.withCustomCenterView(XWQRCodeScanActivity.this, view,
                            "您有一个未付款订单，请支付或取消订单！",
                            "立即付款", "取消订单",
                            (dialog, which) -> {
                                startActivity(ProductPayActivity.newOrderedAction(XWQRCodeScanActivity.this, iMeiValue, simulatorOrder.id));
                                finish();
                            }, (dialog, which) -> cancelOrder(simulatorOrder.id)).show();
                    return;
                } else if (simulatorOrder.status == OrderStatus.PAYED
                        || simulatorOrder.status == OrderStatus.REFUND_CANCELED
                        || simulatorOrder.status == OrderStatus.REFUND_FAILED) {
                    // Paid orders and orders whose refund was cancelled or failed open the order
                    // data screen.
                    startActivity(SimulatorOrderDataActivity.newPayedIntent(XWQRCodeScanActivity.this, iMeiValue, simulatorOrder));
                    finish();
                    return;
                }
                // Any status not matched above falls through to this abnormal-status notice, which
                // backs out of the scanner.
                WarnDialog.normal(XWQRCodeScanActivity.this, "提示",
                        "您当前订单状态异常，暂无法进行培训！",
                        "确定", "", (dialog, which) -> onBackPressed()).show();
            }
        });
    }

    /**
     * On success it confirms and backs out. On failure the retry repeats the cancel with the same
     * order id.
     */
    private void cancelOrder(String orderId) {
        JP3Api.cancelSimulatorOrder(orderId, new ProgressSubscriber<String>(this) {
            @Override
            protected void onError(ApiException ex) {
                WarnDialog.networkError(XWQRCodeScanActivity.this, ex.msg, (dialog, which) -> cancelOrder(orderId)).show();
            }

            @Override
            public void onNext(String s) {
                WarnDialog.normal(XWQRCodeScanActivity.this, "提示", "订单取消成功！", "确定", "",
                        (dialog, which) -> onBackPressed()).show();
            }
        });
    }

    /**
     * Unlike the other flows, both outcomes here call restartScan instead of finishing, so the
     * user can scan the next code right away.
     */
    private void requestLogin(String iMeiValue) {
        JP3Api.qrScanLogin(iMeiValue,
                requestLoginSubscriber = new ProgressSubscriber<ResponseQRScanLogin>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        WarnDialog.hintDialog(XWQRCodeScanActivity.this, ex.msg,
                                (dialog, which) -> restartScan()).show();
                    }

                    @Override
                    public void onNext(ResponseQRScanLogin s) {
                        QRScanLoginSuccessPopupWindow popupWindow = new QRScanLoginSuccessPopupWindow(XWQRCodeScanActivity.this);
                        // Anchors the popup under the inherited title bar, shifted up by 50dp
                        // converted to pixels. The content is set after showing, and the dismiss
                        // listener restarts the scan.
                        popupWindow.showAsDropDown(lay_title_bar, 0, 0 - AppUtil.dp2px(XWQRCodeScanActivity.this, 50));
                        popupWindow.setContent(s);
                        popupWindow.setDismissListener(() -> restartScan());
                    }
                });
    }

    /**
     * authCode is not used by the request; it is carried through so the confirmation dialog can
     * authorize the order.
     */
    private void requestTeachProductDetails(String authCode, String productId) {
        JP3Api.requestTeachProductDetails(productId,
                requestTeachOrderDetailsSubscriber = new ProgressSubscriber<TeachProductDetails>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        WarnDialog.networkError(XWQRCodeScanActivity.this, ex.msg,
                                (dialog, which) -> requestTeachProductDetails(authCode, productId)).show();
                    }

                    @Override
                    public void onNext(TeachProductDetails teachProductDetails) {
                        showTeachProductDetails(teachProductDetails, authCode);
                    }
                });
    }

    /**
     * Builds the product card, then appends sub-product rows to the same LinearLayout. Confirm
     * starts coachOrderAuth, and cancel closes the scanner.
     */
    private void showTeachProductDetails(TeachProductDetails teachProduct, String authCode) {
        LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.dialog_content_teach_product_details_auth, null);
        setTeachProductData(itemView, teachProduct);
        setTeachSubProductData(itemView, teachProduct);
        WarnDialog.withCustomCenterView(this, itemView, "", "确认订购", "取消",
                (dialog, which) -> coachOrderAuth(authCode),
                (dialog, which) -> finish()).show();
    }

    /**
     * Fills the product card. teachProduct must not be null, because its fields are read directly.
     */
    private void setTeachProductData(View itemView, TeachProductDetails teachProduct) {
        ImageView ivPhoto = ((ImageView) itemView.findViewById(R.id.ivPhoto));
        TextView tvName = ((TextView) itemView.findViewById(R.id.tvName));
        TextView tvValidDayTip = ((TextView) itemView.findViewById(R.id.tvValidDayTip));
        TextView tvValidDay = ((TextView) itemView.findViewById(R.id.tvValidDay));
        TextView tvDuration = ((TextView) itemView.findViewById(R.id.tvDuration));
        TextView tvPrice = ((TextView) itemView.findViewById(R.id.tvPrice));
        TextView tvOldPrice = ((TextView) itemView.findViewById(R.id.tvOldPrice));
        TextView tvExtraTip = ((TextView) itemView.findViewById(R.id.tvExtraTip));

        // A disPrice of zero or less means no discount: the regular price is shown and the
        // old-price view is hidden. Otherwise disPrice is the main price and the regular price is
        // shown struck through.
        if (teachProduct.disPrice <= 0) {
            tvPrice.setText(UnitsUtil.formatPriceFenToRmb(itemView.getContext(), Double.valueOf(teachProduct.price)));
            tvOldPrice.setVisibility(View.GONE);
        } else {
            tvPrice.setText(UnitsUtil.formatPriceFenToRmb(itemView.getContext(), Double.valueOf(teachProduct.disPrice)));
            tvOldPrice.setText(TextViewUtils.getStrikethroughCharSequence(UnitsUtil.formatPriceFenToRmb(itemView.getContext(), Double.valueOf(teachProduct.price))));
        }

        TextViewUtils.setTextOrEmpty(tvName, teachProduct.name);
        // 是否是组合产品
        if (teachProduct.isComposite()) {
            tvValidDayTip.setText("产品类型");
            tvValidDay.setText(TeachProductDetails.ProductKind.COMPOSITE.typeName);
        } else {
            tvValidDayTip.setText("有效期限");
            if (teachProduct.validDate == 0) {
                tvValidDay.setText("无限制");
            } else {
                tvValidDay.setText(String.format(Locale.CHINA, "%d天", teachProduct.validDate));
            }
        }

        // 是否是组合产品
        if (teachProduct.isComposite()) {
            itemView.findViewById(R.id.lay_duration).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.lay_duration).setVisibility(View.VISIBLE);
        }

        // The duration text is set even when its row is hidden for composite products; a value of
        // 0 shows "无限制".
        if (teachProduct.useLimitTime == 0) {
            tvDuration.setText("无限制");
        } else {
            tvDuration.setText(String.format(Locale.CHINA, "%d分钟", teachProduct.useLimitTime));
        }

        // getLimitStr returns an empty string when there is no purchase limit.
        TextViewUtils.setTextOrInVisible(tvExtraTip, getLimitStr(teachProduct));

        GlideHelper.loadIntoView(itemView.getContext(), teachProduct.image, ivPhoto, R.drawable.img_default_image);
    }

    /**
     * Does nothing for a null product or a null or empty sub-product list. Otherwise it inflates
     * one row per Usage and appends it to the bottom of itemView, in list order.
     */
    private void setTeachSubProductData(LinearLayout itemView, TeachProductDetails teachProduct) {
        if (teachProduct == null || teachProduct.subProduct == null || teachProduct.subProduct.size() <= 0) {
            return;
        }

        for (TeachProductDetails.Usage teachSubProduct : teachProduct.subProduct) {
            View subView = View.inflate(this, R.layout.dialog_content_teach_sub_product_details, null);
            ImageView ivSubPhoto = ((ImageView) subView.findViewById(R.id.ivSubPhoto));
            TextView tvSubName = ((TextView) subView.findViewById(R.id.tvSubName));
            TextView tvSubValidDay = ((TextView) subView.findViewById(R.id.tvSubValidDay));
            TextView tvSubDuration = ((TextView) subView.findViewById(R.id.tvSubDuration));

            GlideHelper.loadIntoView(subView.getContext(), teachSubProduct.productimage, ivSubPhoto, R.drawable.img_default_image);
            TextViewUtils.setTextOrEmpty(tvSubName, teachSubProduct.productname);
            // A validdate or uselimittime of 0 reads "无限制"; other values are printed as days or
            // minutes, e.g. 15 gives "15分钟".
            if (teachSubProduct.validdate == 0) {
                tvSubValidDay.setText("无限制");
            } else {
                tvSubValidDay.setText(String.format(Locale.CHINA, "%d天", teachSubProduct.validdate));
            }

            if (teachSubProduct.uselimittime == 0) {
                tvSubDuration.setText("无限制");
            } else {
                tvSubDuration.setText(String.format(Locale.CHINA, "%d分钟", teachSubProduct.uselimittime));
            }

            itemView.addView(subView);
        }
    }

    /**
     * Any non-zero buyLimitNumber produces the limit text, e.g. 3 gives "限购3次", and 0 gives "".
     */
    private String getLimitStr(TeachProductDetails data) {
        StringBuilder sb = new StringBuilder();
        if (data.buyLimitNumber != 0) {
            sb.append("限购");
            sb.append(data.buyLimitNumber);
            sb.append("次");
        }
        return sb.toString();
    }

    /**
     * Sends the auth code. Success shows a confirmation that closes the scanner; failure offers a
     * retry with the same code.
     */
    private void coachOrderAuth(String authCode) {
        JP3Api.requestTeachOrderAuth(authCode,
                requestTeachOrderAuthSubscriber = new ProgressSubscriber<String>(this) {
                    @Override
                    protected void onError(ApiException ex) {
                        WarnDialog.networkError(XWQRCodeScanActivity.this, ex.msg,
                                (dialog, which) -> coachOrderAuth(authCode)).show();
                    }

                    @Override
                    public void onNext(String s) {
                        WarnDialog.hintDialog(XWQRCodeScanActivity.this, "授权订购成功",
                                (dialog, which) -> finish()).show();
                    }
                });
    }
}
