/*
 * Shows a bottom-anchored share menu and passes the chosen platform, with a target user id and
 * audio id, to OtherPlatformsUtils.postShareActivity. Every constructor inflates the menu layout,
 * binds its views into the annotated fields, and registers this object as click listener of the
 * six platform entries, in that order, so the fields exist before listeners are attached. Callers
 * set the two ids with the setters and then call showDialog, which configures and displays the
 * window. Tapping an entry dismisses the window and starts the share for that platform.
 */
package cn.talraro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.talraro.R;
import cn.talraro.utils.OtherPlatformsUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private View mMenuView;

    @InjectView(R.id.txtWeChat)
    TextView txtWeChat;
    @InjectView(R.id.txtQQ)
    TextView txtQQ;
    @InjectView(R.id.txtShareDouBan)
    TextView txtShareDouBan;
    @InjectView(R.id.txtWXCircle)
    TextView txtWXCircle;
    @InjectView(R.id.txtShareSina)
    TextView txtShareSina;
    @InjectView(R.id.txtQQZone)
    TextView txtQQZone;
    @InjectView(R.id.popLayout)
    LinearLayout popLayout;

    /**
     * Kept so onClick can cast it to Activity; a context that is not an Activity makes any share
     * click throw ClassCastException.
     */
    private Context context;

    /**
     * Both ids stay 0 until the setters run, and are passed on unchanged with each click.
     */
    private int toUserId;
    private int toAudioId;

    public SharePopupWindow(Context context) {
        super(context);
        initView(context);
    }

    public SharePopupWindow(Context context, AttributeSet att) {
        super(context, att);
        initView(context);
    }

    public SharePopupWindow(Context context, AttributeSet att, int style) {
        super(context, att, style);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view joins the window only when showDialog sets it
        // as content view.
        mMenuView = inflater.inflate(R.layout.popupwindow_share, null);

        // Must run before initListener, which dereferences the injected fields.
        ButterKnife.inject(this, mMenuView);

        initListener();
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public void setToAudioId(int toAudioId) {
        this.toAudioId = toAudioId;
    }

    private void initListener() {
        txtShareSina.setOnClickListener(this);
        txtWeChat.setOnClickListener(this);
        txtWXCircle.setOnClickListener(this);
        txtShareDouBan.setOnClickListener(this);
        txtQQ.setOnClickListener(this);
        txtQQZone.setOnClickListener(this);
    }

    /**
     * All window properties and the touch listener are set here rather than in initView, so they
     * are reapplied each time the menu is shown.
     */
    public void showDialog(View popupParentView) {
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.all_transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // popLayout.getTop() and event.getY() are both in mMenuView coordinates. A release
                // above the panel's top edge, for example y=200 with top=600, counts as a tap on
                // the transparent area and dismisses the window.
                int height = popLayout.getTop();
                int y=(int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims the gesture at the root, which is what lets the ACTION_UP
                // of a touch that began on the background reach the check above.
                return true;
            }
        });
        // 显示窗口
        this.showAtLocation(popupParentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens first for every id, including ones not matched below.
        dismiss();
        // Each entry id maps to one SHARE_MEDIA constant; for example txtWXCircle sends
        // WEIXIN_CIRCLE with the current toUserId and toAudioId.
        switch (v.getId()) {
            case R.id.txtQQ:
                OtherPlatformsUtils.getInstance().postShareActivity((Activity) context, SHARE_MEDIA.QQ, toUserId, toAudioId);
                break;
            case R.id.txtShareSina:
                OtherPlatformsUtils.getInstance().postShareActivity((Activity) context, SHARE_MEDIA.SINA, toUserId, toAudioId);
                break;
            case R.id.txtWeChat:
                OtherPlatformsUtils.getInstance().postShareActivity((Activity) context, SHARE_MEDIA.WEIXIN, toUserId, toAudioId);
                break;
            case R.id.txtWXCircle:
                OtherPlatformsUtils.getInstance().postShareActivity((Activity) context, SHARE_MEDIA.WEIXIN_CIRCLE, toUserId, toAudioId);
                break;
            case R.id.txtShareDouBan:
                OtherPlatformsUtils.getInstance().postShareActivity((Activity) context, SHARE_MEDIA.DOUBAN, toUserId, toAudioId);
                break;
            case R.id.txtQQZone:
                OtherPlatformsUtils.getInstance().postShareActivity((Activity) context, SHARE_MEDIA.QZONE, toUserId, toAudioId);
                break;
            default:
                break;
        }
    }
}
