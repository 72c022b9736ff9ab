/*
 * Feeds Scene items to a list view, limited to maxrows in the same way as NewsAdapter. Each row
 * shows a background drawable taken from the scene's resource id, plus its title and subtitle. A
 * tap on the like image shows a toast. Title and subtitle margins alternate between even and odd
 * positions, giving a staggered layout.
 */
package com.belrorio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.belrorio.R;
import com.belrorio.beans.Scene;

import java.util.ArrayList;

public class SceneAdapter extends BaseAdapter {

    public Context context;

	private ArrayList<Scene> list;
	private LayoutInflater layoutInflater;

    AQuery aq;

	public SceneAdapter(Context context, ArrayList<Scene> datalist, int maxrows) {
        this.context = context;
        aq = new AQuery(context);

        // A value of -1 or 0 keeps the caller's list itself. A positive limit smaller than the
        // list size copies only the first maxrows scenes.
        if(maxrows == -1 || maxrows == 0) list = datalist;
		else {
            if (datalist.size() > maxrows) {
                list = new ArrayList<Scene>(datalist.subList(0, maxrows));
            } else list = datalist;
        }
        layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

    public View getView(int position, View convertView, ViewGroup parent) {
		SceneAdapterHolder holder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_scene, null);
			holder = new SceneAdapterHolder();
			
			holder.imgBG = convertView.findViewById(R.id.imgBg);
			holder.txtTitle = convertView.findViewById(R.id.txtTitle);
			holder.txtSubTitle = convertView.findViewById(R.id.txtSubTitle);
			holder.imgLike = convertView.findViewById(R.id.imgLike);
            holder.imgFav = convertView.findViewById(R.id.imgFav);
            holder.imgApply = convertView.findViewById(R.id.imgApply);
			
			convertView.setTag(holder);
		} else {
			holder = (SceneAdapterHolder) convertView.getTag();
		}

        // getImgBG must be a real drawable id. A -1, which MyLEDApp stores when a resource is
        // missing, makes getDrawable throw Resources.NotFoundException.
        holder.imgBG.setImageDrawable(convertView.getContext().getResources().getDrawable(list.get(position).getImgBG()));
		holder.txtTitle.setText(list.get(position).getTitle());
		holder.txtSubTitle.setText(list.get(position).getSubtitle());

        // A new listener is set on every bind and replaces the one left from the row's earlier
        // position. It uses the context kept by the constructor.
        holder.imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "CLICKED LIKE", Toast.LENGTH_LONG).show();
            }
        });

        /**
         * Check odd and even in order to adjust text below the like and fav image
         */
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Margins are raw pixels, not dp. Positions 0, 2, 4… get a 50 px left margin and positions
        // 1, 3… get 200 px. The title sits 20 px from the top and the subtitle 50 px.
        if(position % 2 == 0){
            llp.setMargins(50, 20, 0, 0); // llp.setMargins(left, top, right, bottom);
            llp2.setMargins(50, 50, 0, 0); // llp.setMargins(left, top, right, bottom);
        }else{
            llp.setMargins(200, 20, 0, 0); // llp.setMargins(left, top, right, bottom);
            llp2.setMargins(200, 50, 0, 0); // llp.setMargins(left, top, right, bottom);
        }
        // Setting new params also replaces any RelativeLayout rules the layout XML gave these text
        // views.
        holder.txtTitle.setLayoutParams(llp);
        holder.txtSubTitle.setLayoutParams(llp2);

        return convertView;
	}
}
