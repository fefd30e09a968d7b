package ru.renteno.app.iqtest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/*Адаптер для связи списка, который отображает список самых ярких результатов
* приложения и конкретных данных.*/
public class ResultsAdapter extends ArrayAdapter<ObjectResuls>{

    //Данные идентификаторы ресурсов преобразуются в ресурсы драйбл для
    //установки фона для текущего элемента списка.
    public static final int COLOR1 = 0;
    public static final int COLOR2 = R.drawable.iqtest__round_gray_background;
    public static final int COLOR3 = R.drawable.iqtest__round_blue_background;


    private static final int RES_ITEM_LAYOUT = R.layout.iqtest__item_other_results;


    /**
     * The caller's list is sorted in place before it goes to ArrayAdapter, so the caller sees the
     * same list reordered with the highest iq first.
     */
    public ResultsAdapter(Context context, List<ObjectResuls> objects) {
        super(context, RES_ITEM_LAYOUT, sort(objects));
    }

    private static List<ObjectResuls> sort(List<ObjectResuls> list){
        Collections.sort(list);
        return list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once, then cached in the tag. Recycled
        // rows reuse that holder.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(RES_ITEM_LAYOUT, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.name = (TextView) convertView.findViewById(R.id.iqtest__resName);
            viewHolder.career = (TextView) convertView.findViewById(R.id.iqtest__resSity);
            viewHolder.iq = (TextView) convertView.findViewById(R.id.iqtest__resIqScore);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iqtest__resPhoto);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ObjectResuls object = getItem(position);

        viewHolder.name.setText(object.name);
        viewHolder.career.setText(object.career);
        viewHolder.iq.setText(String.valueOf(object.iq));
        viewHolder.image.setImageResource(object.imageRes);
        //Если у записи картинка photo_00, тогда нужно
        //установить этой строчке выделение фона (голубой)
        if(object.imageRes == R.drawable.photo_00){
            // Both branches set a background because a recycled row may still carry the blue
            // highlight of an earlier item.
            convertView.setBackgroundResource(COLOR3);


            //Иначе, чередуем прозрачный и серый фон.(если позиция чётная - прозрачный, иначе - серый)
        }else {
            // A resource id of 0 clears the background. Positions 0 and 2 are transparent;
            // positions 1 and 3 are gray.
            convertView.setBackgroundResource(position %2 == 0 ? COLOR1 : COLOR2);
        }

        return convertView;
    }

    private class ViewHolder{
        TextView name;
        TextView career;
        TextView iq;
        ImageView image;
    }

}
