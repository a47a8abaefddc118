/*
 * Binds the five annotated header views into a HeadView, where source is the header layout
 * inflated by HeadView itself, and clears them in reset. actionBack is not bound here; HeadView
 * finds it with findViewById. Each lookup is required and cast to the field's declared type.
 */
package cn.talraro.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talraro.R;
import cn.talraro.widget.RoundedImageView;

public class OtherProfileActivity$HeadView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final OtherProfileActivity.HeadView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imgSex, "field 'imgSex'");
        target.imgSex = (ImageView) view;
        view = finder.findRequiredView(source, R.id.txtName, "field 'txtName'");
        target.txtName = (TextView) view;
        view = finder.findRequiredView(source, R.id.txtDesc, "field 'txtDesc'");
        target.txtDesc = (TextView) view;
        // imgHead is cast to the custom RoundedImageView, so the layout must use that class for
        // this id.
        view = finder.findRequiredView(source, R.id.imgHead, "field 'imgHead'");
        target.imgHead = (RoundedImageView) view;
        view = finder.findRequiredView(source, R.id.btnAttention, "field 'btnAttention'");
        target.btnAttention = (Button) view;
    }

    public static void reset(OtherProfileActivity.HeadView target) {
        target.imgSex = null;
        target.txtName = null;
        target.txtDesc = null;
        target.imgHead = null;
        target.btnAttention = null;
    }
}
