/*
 * Binds Items to ListView rows: the parent ArrayAdapter inflates or reuses the platform's two-line
 * row, and getView then overwrites both lines with the item's title and description.
 */
package com.syledor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syledor.model.Item;

import java.util.ArrayList;

/**
 * Shows each Item as a row of two lines: its title above its description.
 */
public class ItemListAdapter extends ArrayAdapter<Item> {

	public ItemListAdapter(Context context, ArrayList<Item> items) {
		// Naming text1 lets the parent fill that line with the item's toString first; getView then
		// replaces it with the title.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=super.getView(position, convertView, parent);
		Item item=getItem(position);
		((TextView)view.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView)view.findViewById(android.R.id.text2)).setText(item.getDescription());
		return view;
	}
}
