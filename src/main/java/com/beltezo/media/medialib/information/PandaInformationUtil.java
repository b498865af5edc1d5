package com.beltezo.media.medialib.information;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltezo.media.medialib.utils.PandaUtils;
import com.fengfei.ffadsdk.AdViews.Layout.FFImageView;
import com.fengfei.ffadsdk.AdViews.informationflow.InformationFlowData;

/**
 * The feed's rows. Each has its title (android.R.id.title) and, below it, the hot label
 * (android.R.id.message) and the source (android.R.id.content); an image row has its picture
 * (android.R.id.icon), a picture-group row a strip (android.R.id.icon1) of one picture per image.
 */
public class PandaInformationUtil {

    /** Title on the left, one small picture on the right. */
    public static View getFlowTextImg(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10));
        LinearLayout text = textColumn(context);
        row.addView(text, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(picture(context), new LinearLayout.LayoutParams(dp(context, 110), dp(context, 74)));
        return row;
    }

    /** Title, then a strip of pictures, one per image of the item. */
    public static View getFlowGroupImgs(Context context, InformationFlowData data) {
        LinearLayout row = column(context);
        LinearLayout images = new LinearLayout(context);
        images.setId(android.R.id.icon1);
        for (int i = 0; data.iimage != null && i < data.iimage.size(); i++) {
            FFImageView image = new FFImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(context, 74), 1);
            params.setMargins(i == 0 ? 0 : dp(context, 4), dp(context, 6), 0, dp(context, 6));
            images.addView(image, params);
        }
        row.addView(images, 1);
        return row;
    }

    /** Title, then one big picture. */
    public static View getFlowSingleImg(Context context) {
        LinearLayout row = column(context);
        FFImageView picture = picture(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(context, 180));
        params.setMargins(0, dp(context, 6), 0, dp(context, 6));
        row.addView(picture, 1, params);
        return row;
    }

    /** Title only. */
    public static View getFlowText(Context context) {
        return column(context);
    }

    private static LinearLayout column(Context context) {
        LinearLayout row = textColumn(context);
        row.setPadding(dp(context, 12), dp(context, 10), dp(context, 12), dp(context, 10));
        return row;
    }

    /** The title above the hot label and the source. */
    private static LinearLayout textColumn(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(android.R.id.title);
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setMaxLines(2);
        column.addView(title);
        LinearLayout line = new LinearLayout(context);
        TextView hot = new TextView(context);
        hot.setId(android.R.id.message);
        hot.setTextSize(11);
        hot.setTextColor(Color.parseColor("#F54343"));
        hot.setPadding(0, 0, dp(context, 6), 0);
        line.addView(hot);
        TextView source = new TextView(context);
        source.setId(android.R.id.content);
        source.setTextSize(11);
        source.setTextColor(Color.GRAY);
        line.addView(source);
        column.addView(line);
        return column;
    }

    private static FFImageView picture(Context context) {
        FFImageView picture = new FFImageView(context);
        picture.setId(android.R.id.icon);
        return picture;
    }

    private static int dp(Context context, float dp) {
        return PandaUtils.dip2px(context, dp);
    }
}
