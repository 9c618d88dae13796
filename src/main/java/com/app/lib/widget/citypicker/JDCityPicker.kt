/*
 * Loads a three-level area tree from assets once per process, and each showCityPicker call builds
 * a fresh Picker over it. The builder methods must run first, init above all, because context is
 * lateinit. Picker keeps the pick for each level in chosen and the list on screen in level. Item
 * clicks fill chosen, clear the deeper levels, and either move one level down or report the result
 * through finish. The tabs let the user step back to an earlier level, and later picks are kept
 * until a new item is clicked.
 */
package com.app.lib.widget.citypicker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.lib.R
import com.app.lib.widget.dialog.BottomUpDialog
import com.blankj.utilcode.util.ToastUtils
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import org.json.JSONArray

/**
 * 省市区选择器（京东样式）：底部弹窗，依次选择省、市、区，点击上方的标签可返回上一级重选。
 *
 * Data: assets/china_city_data.json, a list of {"id","name","cityList":[...]} nested three levels
 * deep (province > city > district). Picking a district (or a city without districts) reports
 * onSelected and closes; closing without a choice reports onCancel. With
 * ShowType.DIS_OPTIONAL a "确定" button accepts a city without a district; the district is then
 * reported with empty id and name.
 */
class JDCityPicker {
    /**
     * Must be set by init before showCityPicker, or reading it throws.
     */
    private lateinit var context: Context
    private var config = JDCityConfig.Builder().build()
    private var listener: OnCityItemClickListener? = null

    fun init(context: Context): JDCityPicker {
        this.context = context
        return this
    }

    fun setConfig(config: JDCityConfig): JDCityPicker {
        this.config = config
        return this
    }

    fun setOnCityItemClickListener(listener: OnCityItemClickListener): JDCityPicker {
        this.listener = listener
        return this
    }

    fun showCityPicker() {
        val provinces = loadAreas(context)
        // An empty tree means the asset failed or was empty; nothing is shown and the listener
        // gets no call.
        if (provinces.isEmpty()) {
            ToastUtils.showShort("地区数据加载失败")
            return
        }
        Picker(provinces).show()
    }

    private class Area(val id: String, val name: String, val children: List<Area>)

    /**
     * One showing of the picker. level is the list on screen: 0 province, 1 city, 2 district.
     */
    private inner class Picker(private val provinces: List<Area>) {
        private val dialog = BottomUpDialog(context)
        private val view = LayoutInflater.from(context).inflate(R.layout.dialog_jd_city_picker, null)
        private val tabs = arrayOf<TextView>(
            view.findViewById(R.id.txtCityPickerProvince)!!,
            view.findViewById(R.id.txtCityPickerCity)!!,
            view.findViewById(R.id.txtCityPickerDistrict)!!
        )
        private val listView: ListView = view.findViewById(R.id.listCityPicker)!!
        private val btnConfirm: TextView = view.findViewById(R.id.txtCityPickerConfirm)!!
        /**
         * Index i holds the pick at level i; a slot is null until chosen and is cleared when a
         * shallower level changes.
         */
        private val chosen = arrayOfNulls<Area>(3)
        private var level = 0

        fun show() {
            dialog.setContentView(view)
            dialog.setOnCancelListener { listener?.onCancel() }
            view.findViewById<View>(R.id.txtCityPickerClose)!!.setOnClickListener { dialog.cancel() }
            btnConfirm.setOnClickListener { finish() }
            tabs[0].setOnClickListener { showLevel(0) }
            // A deeper tab opens only once its parent is chosen, so the list never opens empty
            // because a parent is missing.
            tabs[1].setOnClickListener { if (chosen[0] != null) showLevel(1) }
            tabs[2].setOnClickListener { if (chosen[1] != null) showLevel(2) }
            // position indexes the same list the adapter was built from, because showLevel builds
            // it from itemsOf(level) and rebuilds it whenever chosen or level changes.
            listView.setOnItemClickListener { _, _, position, _ -> onItemClick(itemsOf(level)[position]) }
            showLevel(0)
            dialog.show()
        }

        private fun itemsOf(level: Int): List<Area> {
            return when (level) {
                0 -> provinces
                1 -> chosen[0]?.children ?: emptyList()
                else -> chosen[1]?.children ?: emptyList()
            }
        }

        private fun onItemClick(area: Area) {
            chosen[level] = area
            // Example: changing the city at level 1 clears chosen[2], so an old district can't be
            // reported with the new city.
            for (i in level + 1 until chosen.size) {
                chosen[i] = null
            }
            // A district, or a city with no districts, ends the pick. A province with no cities
            // also reaches finish, which returns without closing because there is no city.
            if (level < 2 && area.children.isNotEmpty()) {
                showLevel(level + 1)
            } else {
                finish()
            }
        }

        private fun showLevel(newLevel: Int) {
            level = newLevel
            listView.adapter = ArrayAdapter(
                context, android.R.layout.simple_list_item_1, itemsOf(level).map { it.name }
            )
            val selectedColor = ContextCompat.getColor(context, R.color.colorPrimary)
            val normalColor = ContextCompat.getColor(context, R.color.text_dark)
            for (i in tabs.indices) {
                val tab = tabs[i]
                // Tabs up to the current level, plus a chosen deeper one, stay visible.
                tab.visibility = if (i <= level || chosen[i] != null) View.VISIBLE else View.GONE
                tab.text = chosen[i]?.name ?: "请选择"
                tab.setTextColor(if (i == level) selectedColor else normalColor)
            }
            // The confirm button appears only in DIS_OPTIONAL mode once a city exists, which lets
            // finish run with chosen[2] null.
            val canConfirm = config.showType == JDCityConfig.ShowType.DIS_OPTIONAL && chosen[1] != null
            btnConfirm.visibility = if (canConfirm) View.VISIBLE else View.GONE
        }

        private fun finish() {
            // Both guards leave the dialog open and skip the listener when the province or city is
            // missing.
            val province = chosen[0] ?: return
            val city = chosen[1] ?: return
            val district = chosen[2]
            dialog.dismiss()
            listener?.onSelected(
                ProvinceBean().apply {
                    id = province.id
                    name = province.name
                },
                CityBean().apply {
                    id = city.id
                    name = city.name
                },
                DistrictBean().apply {
                    // Empty strings stand for no district, as after a DIS_OPTIONAL confirm.
                    id = district?.id ?: ""
                    name = district?.name ?: ""
                }
            )
        }
    }

    companion object {
        private const val DATA_ASSET = "china_city_data.json"
        /**
         * Shared by all pickers for the life of the process; only a non-empty result is stored.
         */
        private var cache: List<Area>? = null

        /**
         * Read once and kept; an unreadable asset gives an empty list (and is retried next time).
         */
        private fun loadAreas(context: Context): List<Area> {
            cache?.let { return it }
            val areas = try {
                val text = context.assets.open(DATA_ASSET).bufferedReader().use { it.readText() }
                parse(JSONArray(text))
            } catch (e: Exception) {
                emptyList()
            }
            if (areas.isNotEmpty()) {
                cache = areas
            }
            return areas
        }

        /**
         * Recurses through cityList; a missing or null array yields no children, which marks a
         * leaf. A missing id or name becomes optString's empty string.
         */
        private fun parse(array: JSONArray?): List<Area> {
            if (array == null) {
                return emptyList()
            }
            val list = ArrayList<Area>(array.length())
            for (i in 0 until array.length()) {
                val item = array.getJSONObject(i)
                list.add(
                    Area(item.optString("id"), item.optString("name"), parse(item.optJSONArray("cityList")))
                )
            }
            return list
        }
    }
}
