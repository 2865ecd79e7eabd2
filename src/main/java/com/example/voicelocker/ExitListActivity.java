/*
 * Shows the exit dialog that MainActivity opens on back press. Its yes and no buttons return the
 * choice as a boolean "exit" extra under RESULT_CODE. Below the buttons, a list shows the catalog
 * apps MainActivity downloaded. The activity is the click listener for both buttons and every list
 * row. A row's tag carries its position, which onClick turns into a Play Store link for that app's
 * package.
 */
package com.example.voicelocker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.network.JSONObjectApp;
import com.ixretro.voiceunlocker.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExitListActivity extends Activity implements View.OnClickListener {
	ListView ll_app;
	ArrayList<JSONObjectApp> list_app_tmp;
	AdapterAppList adapter_app;

	/**
	 * Result code sent for both answers; MainActivity.onActivityResult reads the exit extra only
	 * when this equals its own RESULT_CODE.
	 */
	public final int RESULT_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_dialog);
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);

		// A copy of the list MainActivity fills, so a catalog that arrives later can't change the
		// rows under the adapter.
		list_app_tmp = new ArrayList<JSONObjectApp>(MainActivity.list_app);
		ll_app = (ListView) findViewById(R.id.ll_app);
		adapter_app = new AdapterAppList(this, this);
		ll_app.setAdapter(adapter_app);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_yes:
			Intent i = new Intent();
			i.putExtra("exit", true);
			setResult(RESULT_CODE, i);
			finish();
			break;

		case R.id.btn_no:
			i = new Intent();
			i.putExtra("exit", false);
			setResult(RESULT_CODE, i);
			finish();
			break;

		// Rows reach this case because getView installs this activity as each row's listener; the
		// tag stores the position as an Integer, so toString then parseInt turns it back into an
		// index into list_app_tmp.
		case R.id.ll_app_item:
			int index = Integer.parseInt(v.getTag().toString());
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id="
							+ list_app_tmp.get(index).getAppPackage())));
			break;

		default:
			break;
		}
	}

	public class AdapterAppList extends BaseAdapter {

		Activity context;
		LayoutInflater inflater;
		View.OnClickListener listener;

		public AdapterAppList(Activity context, View.OnClickListener listener) {
			try {
				this.context = context;
				this.listener = listener;
				this.inflater = LayoutInflater.from(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {

			return list_app_tmp.size();
		}

		@Override
		public Object getItem(int position) {

			return list_app_tmp.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			// convertView is ignored and a new row is inflated on every call, so the holder is
			// rebuilt each time rather than cached in a tag.
			convertView = inflater.inflate(R.layout.list_item_ad_dialog, null);
			holder.ll_app_item = (LinearLayout) convertView
					.findViewById(R.id.ll_app_item);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_desc = (TextView) convertView.findViewById(R.id.txt_desc);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);

			holder.txt_name.setText(list_app_tmp.get(position).getAppName());
			holder.txt_desc.setText(list_app_tmp.get(position)
					.getAppDescription());

			// The icon URL is the catalog base, the icon name and .png, with spaces then encoded,
			// e.g. icon name "Photo Frame" gives .../AppAPI/Photo%20Frame.png.
			String path = "https://www.appcatalog.example/AppAPI/"
					+ list_app_tmp.get(position).getAppIcon() + ".png";

			path = path.replaceAll(" ", "%20");

			if (!TextUtils.isEmpty(path)) {
				Picasso.with(context).cancelRequest(holder.img_icon);
				Picasso.with(context).load(path).into(holder.img_icon);

			}
			// Position tag that onClick reads back to pick the package.
			holder.ll_app_item.setTag(position);
			holder.ll_app_item.setOnClickListener(listener);
			return convertView;
		}

	}

	/**
	 * Bundle of one row's views, filled afresh by getView.
	 */
	static class ViewHolder {
		LinearLayout ll_app_item;
		TextView txt_name;
		TextView txt_desc;
		ImageView img_icon;
	}
}
