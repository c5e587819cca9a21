/*
 * Line data flows from the view model's info into mLines, and each emission selects the first
 * line. selectLine then feeds the line controller and the station controller together. Typed text
 * triggers searchStationByKey, and searchResult feeds the search controller. Both station lists
 * end in returnStation.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.epoxy.TypedEpoxyController
import kotlinx.android.synthetic.main.activity_station_query.*
import org.bridato.zhx.R
import org.bridato.zhx.data.MetroLineInfo
import org.bridato.zhx.data.Station
import org.bridato.zhx.epoxymodel.metroLine
import org.bridato.zhx.epoxymodel.station
import org.bridato.zhx.epoxymodel.stationSearch
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.viewmodel.StationQueryViewModel

/**
 * Result extra key under which returnStation puts the chosen Station.
 */
const val STATION = "station"

const val STATION_NAME = "station_name"

/**
 * 站点选择页面：左侧线路，右侧该线路的站点，输入关键字时显示搜索结果；选中的站点以 STATION 返回
 */
class StationQueryActivity : BaseBusinessActivity<StationQueryViewModel>() {

    /**
     * Latest line list from the view model, replaced whole on each info emission.
     */
    private var mLines = arrayListOf<MetroLineInfo>()
    /**
     * Index of the highlighted line. It also picks which line's stations fill the right list.
     */
    private var mSelectedLine = 0

    private val mLineController = object : TypedEpoxyController<List<MetroLineInfo>>() {
        override fun buildModels(data: List<MetroLineInfo>?) {
            // 末尾多一条空白的不可点线路，用来显示选中线路下方的圆角
            val lines = data.orEmpty() + MetroLineInfo("", "", arrayListOf())
            // Every row, including the trailing blank one, gets the total count and the selected
            // index. With three real lines, size is 4 and the blank row has index 3.
            lines.forEachIndexed { index, line ->
                metroLine {
                    id(index)
                    mMetroLineInfo(line)
                    position(index)
                    size(lines.size)
                    selectedPosition(mSelectedLine)
                    // A tap goes to selectLine with the row index, which rebuilds both the line
                    // list and the station list.
                    listener(View.OnClickListener { selectLine(index) })
                }
            }
        }
    }

    private val mStationController = object : TypedEpoxyController<List<Station>>() {
        override fun buildModels(data: List<Station>?) {
            data?.forEach {
                station {
                    // The id is built from both the line number and the station number.
                    id(it.lineNo, it.stationNo)
                    station(it)
                    listener(View.OnClickListener { _ -> returnStation(it) })
                }
            }
        }
    }

    /**
     * Same rows and click behaviour as the station list, but in the search row style and fed by
     * searchResult.
     */
    private val mSearchController = object : TypedEpoxyController<List<Station>>() {
        override fun buildModels(data: List<Station>?) {
            data?.forEach {
                stationSearch {
                    id(it.lineNo, it.stationNo)
                    station(it)
                    listener(View.OnClickListener { _ -> returnStation(it) })
                }
            }
        }
    }

    override fun providerLayoutId() = R.layout.activity_station_query

    override fun providerToolbar() = top_toolbar

    override fun providerTitle() = R.string.station_query

    override fun setHomeAsUpEnabled() = true

    override fun providerViewModel() = StationQueryViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        rcv_metro_line.layoutManager = LinearLayoutManager(this)
        rcv_metro_line.adapter = mLineController.adapter
        rcv_station.layoutManager = LinearLayoutManager(this)
        rcv_station.adapter = mStationController.adapter
        rcv_station_search.layoutManager = LinearLayoutManager(this)
        rcv_station_search.adapter = mSearchController.adapter
        et_station_search.addTextChangedListener(object : TextWatcher {
            // An empty or whitespace-only key hides the search list and sends no query. Any other
            // key shows the list and queries on every change, and old results stay visible until
            // new ones arrive.
            override fun afterTextChanged(s: Editable?) {
                val key = s?.toString()?.trim().orEmpty()
                rcv_station_search.visibility = if (key.isEmpty()) View.GONE else View.VISIBLE
                if (key.isNotEmpty()) mViewModel?.searchStationByKey(key)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // The isTicketQuery extra, false when absent, is passed straight to getStationInfo.
        mViewModel?.getStationInfo(intent.getBooleanExtra("isTicketQuery", false))
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Each new line list resets the selection to the first line. An empty list gives the
        // station list no data.
        mViewModel?.info?.observe(this, Observer {
            mLines = it
            selectLine(0)
        })
        mViewModel?.searchResult?.observe(this, Observer {
            mSearchController.setData(it)
        })
    }

    /**
     * Rebuilds the line list to move the highlight and the station list for the chosen line. An
     * out-of-range index, such as the trailing blank row whose index equals mLines.size, gives
     * getOrNull null and so an empty station list.
     */
    private fun selectLine(index: Int) {
        mSelectedLine = index
        mLineController.setData(mLines)
        mStationController.setData(mLines.getOrNull(index)?.stations)
    }

    /**
     * Both the station list and the search results end here: the station goes back as RESULT_OK
     * and the screen closes.
     */
    private fun returnStation(station: Station) {
        setResult(Activity.RESULT_OK, Intent().putExtra(STATION, station))
        finish()
    }
}
