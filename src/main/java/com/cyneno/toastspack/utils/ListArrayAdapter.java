/*
 * Builds one list row per toast, showing its text and wiring copy, share and favorite buttons.
 * Rows read from the shared jokesList, and the favorite button writes both to the database,
 * through a connection opened when the adapter is built, and to the list item itself. Clipboard
 * access is split by SDK level: the constructors store the caller's clipboard object in whichever
 * field matches the running version, and the copy handler reads that same field. A successful copy
 * is followed by an interstitial ad when one is loaded.
 */
package com.cyneno.toastspack.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.appodeal.ads.Appodeal;
import com.cyneno.toastspack.R;
import com.cyneno.toastspack.dao.DataBaseHelper;
import com.cyneno.toastspack.model.Tosts;

import java.util.List;

public class ListArrayAdapter extends ArrayAdapter<Tosts> {
	/**
	 * Only one of these two clipboard fields is set, chosen by the SDK check in the constructors.
	 */
	private android.content.ClipboardManager clipboardNew;
	private ClipboardManager clipboardOld;
	private final int sdk = android.os.Build.VERSION.SDK_INT;
	private Context context;
	private Activity activity;
	private List<Tosts> jokesList;
	private float textSize;
	private SQLiteDatabase openConnection;
//JOKES ITEMS TEXT COLOR
	 private int color = -1;
//ANDROID STRINGS REPLACEMENT
	String clipboardMessage = "",
	 favoriteSavedMessage ="",
	 favoriteRemovedMessage ="";


	/**
	 * cl must be the clipboard manager class for the running SDK, or the cast throws
	 * ClassCastException; a color of -1 keeps the layout's own text color.
	 */
	public ListArrayAdapter(Context context,Activity activity, List<Tosts> jokesList,float textSize, int color,Object cl) {
		super(context, -1, jokesList);
		this.context = context;
		this.jokesList = jokesList;
		this.textSize = textSize;
		this.activity = activity;
		this.color = color;
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB)
			this.clipboardOld = (ClipboardManager) cl;
		else
			this.clipboardNew = (android.content.ClipboardManager) cl;
		openConnection = DataBaseHelper.getSqlLiteConnection(this.context);
	}
	
	/**
	 * Leaves color at its initial -1, so rows keep the layout's text color.
	 */
	public ListArrayAdapter(Context context,Activity activity, List<Tosts> jokesList,float textSize,Object cl) {
		super(context, -1, jokesList);
		this.context = context;
		this.jokesList = jokesList;
		this.activity = activity;
		if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB)
			this.clipboardOld = (ClipboardManager) cl;
		else
			this.clipboardNew = (android.content.ClipboardManager) cl;
		this.textSize = textSize;
		openConnection = DataBaseHelper.getSqlLiteConnection(this.context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.joke_items, parent, false);
		TextView jokeItem = (TextView) rowView.findViewById(R.id.jokesItemText);
		ImageButton copyButton = (ImageButton) rowView.findViewById(R.id.copy_button),
		shareButton = (ImageButton) rowView.findViewById(R.id.share_button), 
		favoriteButton = (ImageButton) rowView.findViewById(R.id.save_to_favorite_button);
		jokeItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if(color != -1)
			jokeItem.setTextColor(color);
		// Turns literal backslash-n pairs stored in the text into real line breaks; the result is
		// final so the click listeners below can capture it.
		final String joke = jokesList.get(position).getToast().replace("\\n", "\n");
		jokeItem.setText(joke);
		
		copyButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
			public void onClick(View v) {
                if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    clipboardOld.setText(joke);
                } else {
                    ClipData clip = ClipData.newPlainText("anekdot", joke);
                    clipboardNew.setPrimaryClip(clip);
                }
                // If showing the localized message throws, the fixed English text is shown
                // instead, and the finally block tries the interstitial either way.
                try {
	                Toast.makeText(context, Constants.getString(clipboardMessage,"Copied to the clipboard!"), Toast.LENGTH_SHORT).show();
                }
                catch(Exception e) {
                	Toast.makeText(context, "Copied to the clipboard!", Toast.LENGTH_SHORT).show();
                }
                finally{
                    // Ad type 1: interstitial
                    if (Appodeal.isLoaded(1))
                        Appodeal.show(activity, 1);
                }
            }
		});
		
		shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser lists apps that accept any MIME type, with the toast text passed as
                // EXTRA_TEXT.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("*/*");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, joke);
                context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
		});

		favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored flag: 1 is written when the item is not yet a favorite and 0
                // when it is. The in-memory item is then flipped too, so the next click on this
                // row toggles back without reloading from the database.
                final boolean updateValue = !jokesList.get(position).isFavorite();    // If true, update favorite with 1 - save to favorite, othervise it set to 0 - will be remove from favorite
                DataBaseHelper.getJokesDAO().updateFavoriteToast(openConnection,jokesList.get(position).getId(), (updateValue == true) ? 1 : 0);
                //For fast UI responce, also update current data
                jokesList.get(position).setFavorite(updateValue);
                Toast.makeText(context, (updateValue == true) ? (Constants.getString(favoriteSavedMessage,"Saved to favorite!")) : (Constants.getString(favoriteRemovedMessage," Will be removed from favorites!")) , Toast.LENGTH_SHORT).show();
            }
		});
		return rowView;
	}


}
