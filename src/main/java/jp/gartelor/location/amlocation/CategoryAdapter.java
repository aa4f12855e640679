/*
 * Renders each Data_Category as a categorydata_layout row that shows the category name beside a
 * rounded swatch. The swatch color is chosen by the category number, 1 to 20, and green is used
 * for any other number. The number string is also stored as the row view's tag.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class CategoryAdapter extends ArrayAdapter<Data_Category> {
    private LayoutInflater layoutInflater_;

    public CategoryAdapter(Context context, int textViewResourceId, List<Data_Category> objects) {
    super(context, textViewResourceId, objects);
    // The inflater is fetched once from the context and reused for every row.
    layoutInflater_ = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
    @Override
public View getView(int position, View convertView, ViewGroup parent) {
        AMLog.d("getView");
        // getItem returns the element of the list handed to the constructor at this position.
        Data_Category item = getItem(position);
        if (convertView == null) {
            // A recycled convertView is reused as is; a new row is inflated only when there is
            // none to reuse, with no parent attached.
            convertView = layoutInflater_.inflate(R.layout.categorydata_layout, null);
        }
        // The tag is the category number string, so code holding the row view can read the
        // category without going back to the list.
        convertView.setTag(item.getCategory_num());
        TextView categoryText = (TextView) convertView.findViewById(R.id.categoryText);
        categoryText.setText(item.getCategory());
        LinearLayout categoryCircle=(LinearLayout)convertView.findViewById(R.id.categoryCircle);
        GradientDrawable gd = new GradientDrawable();
        // Eight values give an x and a y radius for each of the four corners, so 90 on each rounds
        // every corner equally.
        gd.setCornerRadii(new float[] { 90,90,90,90,90,90,90,90 });
        // Green remains only when the number falls outside the cases 1 to 20.
        gd.setColor(Color.GREEN);
        // parseInt throws NumberFormatException when the category number is not a decimal integer.
        // Each case sets the same color both as the layout's background and on gd.
        switch (Integer.parseInt(item.getCategory_num())) {
            case 1:
                categoryCircle.setBackgroundColor(Color.parseColor("#E54D42"));
                gd.setColor(Color.parseColor("#E54D42"));
                break;
            case 2:
                categoryCircle.setBackgroundColor(Color.parseColor("#FF7878"));
                gd.setColor(Color.parseColor("#FF7878"));
                break;
            case 3:
                categoryCircle.setBackgroundColor(Color.parseColor("#F2781B"));
                gd.setColor(Color.parseColor("#F2781B"));
                break;
            case 4:
                categoryCircle.setBackgroundColor(Color.parseColor("#F19B2B"));
                gd.setColor(Color.parseColor("#F19B2B"));
                break;
            case 5:
                categoryCircle.setBackgroundColor(Color.parseColor("#F0C330"));
                gd.setColor(Color.parseColor("#F0C330"));
                break;
            case 6:
                categoryCircle.setBackgroundColor(Color.parseColor("#B9DA34"));
                gd.setColor(Color.parseColor("#B9DA34"));
                break;
            case 7:
                categoryCircle.setBackgroundColor(Color.parseColor("#8DC63F"));
                gd.setColor(Color.parseColor("#8DC63F"));
                break;
            case 8:
                categoryCircle.setBackgroundColor(Color.parseColor("#38CB74"));
                gd.setColor(Color.parseColor("#38CB74"));
                break;
            case 9:
                categoryCircle.setBackgroundColor(Color.parseColor("#29BB9C"));
                gd.setColor(Color.parseColor("#29BB9C"));
                break;
            case 10:
                categoryCircle.setBackgroundColor(Color.parseColor("#43D2D7"));
                gd.setColor(Color.parseColor("#43D2D7"));
                break;
            case 11:
                categoryCircle.setBackgroundColor(Color.parseColor("#7ECEF0"));
                gd.setColor(Color.parseColor("#7ECEF0"));
                break;
            case 12:
                categoryCircle.setBackgroundColor(Color.parseColor("#3A99D9"));
                gd.setColor(Color.parseColor("#3A99D9"));
                break;
            case 13:
                categoryCircle.setBackgroundColor(Color.parseColor("#1677C4"));
                gd.setColor(Color.parseColor("#1677C4"));
                break;
            case 14:
                categoryCircle.setBackgroundColor(Color.parseColor("#425CC0"));
                gd.setColor(Color.parseColor("#425CC0"));
                break;
            case 15:
                categoryCircle.setBackgroundColor(Color.parseColor("#B083DB"));
                gd.setColor(Color.parseColor("#B083DB"));
                break;
            case 16:
                categoryCircle.setBackgroundColor(Color.parseColor("#9A5CB4"));
                gd.setColor(Color.parseColor("#9A5CB4"));
                break;
            case 17:
                categoryCircle.setBackgroundColor(Color.parseColor("#CD80B5"));
                gd.setColor(Color.parseColor("#CD80B5"));
                break;
            case 18:
                categoryCircle.setBackgroundColor(Color.parseColor("#FF93BC"));
                gd.setColor(Color.parseColor("#FF93BC"));
                break;
            case 19:
                categoryCircle.setBackgroundColor(Color.parseColor("#F35BA9"));
                gd.setColor(Color.parseColor("#F35BA9"));
                break;
            case 20:
                categoryCircle.setBackgroundColor(Color.parseColor("#FD4C7B"));
                gd.setColor(Color.parseColor("#FD4C7B"));
                break;
        }
        // This replaces the background set in the switch, so what is drawn is the rounded drawable
        // in the chosen color.
        categoryCircle.setBackground(gd);
    return convertView;
  }

}
