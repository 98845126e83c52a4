/*
 * Draws the result screen for one order according to status. Each RenderStatus inflates its own
 * ViewStub, fills in the order id or the amount, and sets the status text, color and icon. After a
 * successful draw it records data: a card flag in PrefStore for card payments, or otherwise a
 * history entry through HistoryUtil. FAILED_ERROR1 instead clears matching history. The rendered
 * flag prevents a second draw into the same view, which matters because a ViewStub can be inflated
 * only once.
 */
package app.nativepay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.Fragment;
import common.PrefStore;
import app.pay.service.ReportEvent;
import app.pay.report.HistoryUtil;
import app.pay.handler.TranOpCallback;
import app.net.CardUtils;

import appres.ColorRes;
import appres.DrawableRes;
import appres.LayoutRes;
import appres.StringRes;
import appres.TranService;
import appres.ViewIdRes;

import com.sylevik.share.xasd.pxfq.yap.model.TranOdr;
import com.sylevik.share.xasd.pxfq.yap.model.TranOption;

/**
 * Shows the outcome of one order. The caller sets orderId and status before the view exists; each
 * view is drawn once, in onViewCreated.
 */
public class TranStatusFragment extends Fragment {
    public String orderId;

    public enum RenderStatus {
        SUCCESSFUL,
        PENDING,
        FAILED_ERROR1, FAILED_ERROR2,
        NULL
    }

    /**
     * NULL until a caller sets it; renderStatus draws nothing while it stays NULL.
     */
    public RenderStatus status;
    /**
     * Set to true once a stub has been inflated, so a repeat call on the same view returns early.
     */
    public boolean rendered;

    public TranStatusFragment() {
        status = RenderStatus.NULL;
    }

    /**
     * Returns early for a NULL status, a null view, or a view already drawn. The layout must hold
     * the status text, the icon and the stub for the current status.
     */
    public final void renderStatus(View view) {
        if (status == RenderStatus.NULL || view == null) return;
        if (rendered) return;

        final TextView textStatus = view.findViewById(ViewIdRes.statusText);
        ImageView imageStatus = view.findViewById(ViewIdRes.statusIcon);
        switch (status) {
            case SUCCESSFUL:
                // amountText exists in the hierarchy only after the stub is inflated, so it is
                // looked up afterwards.
                ViewStub successStub = view.findViewById(ViewIdRes.stubSuccess);
                successStub.inflate();
                TextView textAmount = view.findViewById(ViewIdRes.amountText);
                String amount = TranService.getInstance().getAmount(orderId);
                textAmount.setText(view.getResources().getString(StringRes.amountFormat, amount));

                textStatus.setTextColor(ContextCompat.getColor(view.getContext(), ColorRes.colorSuccess));
                textStatus.setText(StringRes.successText);
                imageStatus.setImageResource(DrawableRes.iconSuccess);
                // rendered is set before the recording steps, so if the order or event is missing
                // the method returns with the screen already drawn.
                rendered = true;

                // 记录成功支付记录
                TranOdr odr = TranService.getInstance().getOdr(orderId);
                if (odr == null) {
                    return;
                }

                TranOption option = TranService.getInstance().getOption(orderId);
                // For card payments a true flag is stored under the card key plus "_card", but
                // only when a context exists, the key is non-empty and odr.isRealPhone() is true.
                if (TranOption.CARD == option) {
                    Context context = getContext();
                    String cardId = CardUtils.getCardKey(odr);
                    if (context != null && !TextUtils.isEmpty(cardId) && odr.isRealPhone()) {
                        PrefStore.save(context, cardId + "_card", true);
                    }
                } else {
                    // For other options, history is saved only when the order's event carries a
                    // TranOpCallback; that callback's option and code select the transaction type.
                    ReportEvent event = TranService.getEvent(orderId);
                    if (event == null) return;
                    TranOpCallback callback = event.getCallback();
                    if (callback == null) return;
                    HistoryUtil.saveHistory(getContext(), odr.getTranType(callback.option, callback.code), option, callback);
                }


                break;
            case PENDING:
                // The pending screen shows the order id, looked up inside the inflated stub,
                // instead of an amount.
                ViewStub pendingStub = view.findViewById(ViewIdRes.stubPending);
                pendingStub.inflate();

                TextView pendingOrderText = view.findViewById(ViewIdRes.orderIdText);
                pendingOrderText.setText(orderId);
                textStatus.setText(StringRes.pendingText);
                textStatus.setTextColor(ContextCompat.getColor(view.getContext(), ColorRes.colorPending));
                imageStatus.setImageResource(DrawableRes.iconPending);
                rendered = true;
                break;
            case FAILED_ERROR2:
                // 无订单号
                ViewStub plainStub = view.findViewById(ViewIdRes.stubFailedPlain);
                // Only the common status text, color and icon are set after this stub is inflated;
                // no order id or amount is filled in.
                plainStub.inflate();

                textStatus.setText(StringRes.failedText);
                textStatus.setTextColor(ContextCompat.getColor(view.getContext(), ColorRes.colorFailed));
                imageStatus.setImageResource(DrawableRes.iconFailed);
                rendered = true;
                break;
            case FAILED_ERROR1:
                // 有订单号
                ViewStub orderStub = view.findViewById(ViewIdRes.stubFailedOrder);
                orderStub.inflate();

                TextView failedOrderText = view.findViewById(ViewIdRes.orderIdText);
                failedOrderText.setText(orderId);

                textStatus.setText(StringRes.failedText);
                textStatus.setTextColor(ContextCompat.getColor(view.getContext(), ColorRes.colorFailed));
                imageStatus.setImageResource(DrawableRes.iconFailed);

                rendered = true;

                // After drawing, history is cleared through HistoryUtil.clearHistoryIfMatch when
                // both the order and its event callback exist. If any of them is missing, the
                // method ends without doing anything more.
                TranOdr failedOdr = TranService.getInstance().getOdr(orderId);
                if (failedOdr ==null){
                    return;
                }

                ReportEvent event = TranService.getEvent(orderId);
                if (event == null) return;
                TranOpCallback callback = event.getCallback();
                if (callback == null) return;
                HistoryUtil.clearHistoryIfMatch(callback.option, callback);

                break;
            case NULL:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragmentTranStatus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new view (the fragment's view made again) has its stubs still to inflate.
        rendered = false;
        renderStatus(view);
    }
}
