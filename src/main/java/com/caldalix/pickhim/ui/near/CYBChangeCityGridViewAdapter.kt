/*
 * Feeds a list of city names to a grid: each cell is inflated from item_change_city_grid and its
 * tv_name shows the name at that position.
 */
package com.caldalix.pickhim.ui.near

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.caldalix.pickhim.R

/**
 * 热门城市 grid: one city name per cell, in list order.
 */
class CYBChangeCityGridViewAdapter(private val context: Context, private val list: List<String>) : BaseAdapter() {

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell from the grid is reused and only its text replaced, so cells are
        // inflated only when none is handed back.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_change_city_grid, parent, false)
        view.findViewById<TextView>(R.id.tv_name).text = list[position]
        return view
    }
}
