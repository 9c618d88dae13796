/*
 * Shows the logged-in user's route list, lets each row be edited or deleted, and switches the list
 * in and out of an edit mode from the title bar. Each time the screen starts, an automatic refresh
 * clears the list and calls getRouteListNet. The reply comes back to httpResponse under tag 1,
 * which refills the list and toggles the empty placeholder. A confirmed delete goes out under tag
 * 2, and on success it triggers another refresh. The isEditModel flag is shared by the title-bar
 * clicks, switchEditModel and every successful list load, which resets it.
 */
package com.example.wuliuwl.activity.workbench

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.lib.ui.AbsTopTransparentActivity
import com.app.lib.widget.dialog.SimpleConfirmDialog
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.wuliuwl.R
import com.example.wuliuwl.adapter.AddRouteAdapter
import com.example.wuliuwl.bean.RouteListBean
import com.example.wuliuwl.http.BaseApi
import com.example.wuliuwl.http.HttpRxListener
import com.example.wuliuwl.http.RtRxOkHttp
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_add_route.*

class AddRouteActivity:AbsTopTransparentActivity(),HttpRxListener<Any>,View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_add_route
    // Flipped by either title-bar button and set back to false by each successful list load
    // through finishEdit.
    private var isEditModel:Boolean=false
    private lateinit var addRouteAdapter: AddRouteAdapter
    // Backing list shared with the adapter; the positions passed to the row-click callback index
    // into it.
    internal val list = ArrayList<RouteListBean.ResultBean>()
    // Checked in onActivityResult, where an OK result under this code triggers a reload.
    private val requestCodeAdd=1
    override fun main() {
        whiteTopTitle.setRightImgAction(this)
        btnAddRoute.setOnClickListener(this)
        imgNoData.visibility=View.GONE
        addroute_smart.setEnableLoadMore(true)
        addRouteAdapter= AddRouteAdapter(list)
        addRouteAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{


            override fun onItemChildClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The id is read before branching, so edit and delete both act on the clicked row;
                // position must still be a valid index into list.
                val routeId=list[position].id
                when(view.id){
                    R.id.linearEditRoute->{
                        EditRouteActivity.forward(activity,routeId)
                    }
                    R.id.linearDeleteRoute->{
                       // Deletion is sent only after the user confirms in the dialog.
                       SimpleConfirmDialog(activity).setMessage("确定要删除该路线吗？")
                               .setOnListener {
                                   deleteNet(routeId)
                               }.show()
                    }
                }
            }
        })
        addRoute_recycler.layoutManager=LinearLayoutManager(this)
        addRoute_recycler.adapter=addRouteAdapter
        // Only the listeners are set here; the first load comes from the autoRefresh in onStart.
        setRefreshLayoutListener()
    }

    // Pushes the mode into the adapter. In edit mode the right title slot becomes a text button
    // wired to this, and the add button is hidden but keeps its space (INVISIBLE). Leaving edit
    // mode rebinds the right image.
    private fun switchEditModel() {
        addRouteAdapter.setEditModel(isEditModel)
        if (isEditModel){
            whiteTopTitle.setRightText(R.string.complete)
            whiteTopTitle.setRightTextAction(this)
            btnAddRoute.visibility=View.INVISIBLE
        }else{
            whiteTopTitle.setRightImgAction(this)
            btnAddRoute.visibility=View.VISIBLE
        }
    }

    private fun finishEdit() {
        isEditModel=false
        switchEditModel()
    }

    override fun onClick(view: View) {
        when(view.id){
            R.id.btnAddRoute-> startActivity(Intent(activity, AddActivity::class.java))
            // The image enters edit mode and the text shown in edit mode leaves it, because both
            // ids flip the same flag.
            R.id.imgWhiteRight->{
                isEditModel=!isEditModel
                switchEditModel()
            }
            R.id.txtWhiteRight->{
                isEditModel=!isEditModel
                switchEditModel()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads every time the activity becomes visible, so changes made in EditRouteActivity or
        // AddActivity show on return.
        addroute_smart.autoRefresh()
    }

    private fun setRefreshLayoutListener(){
        addroute_smart.setOnRefreshListener { refreshLayout: RefreshLayout ->
            list.clear()
            addRouteAdapter.notifyDataSetChanged()
            getRouteListNet()
            // The spinner is closed as soon as the request is issued, not when the reply arrives.
            refreshLayout.finishRefresh()
        }
        // No paging: loading more reloads the whole list
        addroute_smart.setOnLoadMoreListener {
            list.clear()
            addRouteAdapter.notifyDataSetChanged()
            getRouteListNet()
            it.finishLoadMore()
        }
    }

    private fun getRouteListNet() {
        val  map=BaseApi.getLoggedInParamMap()
        val observable=RtRxOkHttp.apiService.getRouteListNet(map)
        // Tag 1 routes the reply to the list branch of httpResponse.
        RtRxOkHttp.instance.request(this,observable,this,1)
    }

    internal fun deleteNet(cargoId:Int) {
        ToastUtils.showShort(R.string.deleting)
        val  map=BaseApi.getLoggedInParamMap()
        // The route id is sent under the key cargo_id.
        map["cargo_id"]=cargoId.toString()
        val observable=RtRxOkHttp.apiService.getDeleteRouteNet(map)
        RtRxOkHttp.instance.request(activity,observable,this,2)
    }


    // Replies are told apart by the tag given to request: 1 for the list, 2 for a delete.
    override fun httpResponse(info: Any?, isSuccess: Boolean, sort: Int) {
        when(sort){
            1->{
                if (isSuccess){
                    finishEdit()
                    val bean=info as RouteListBean?
                      bean?.data?.let {
                          // The list holds this reply's routes alone, even when an earlier
                          // reload's reply came in first.
                          list.clear()
                          list.addAll(it)
                          addRouteAdapter.setList(list)
                      }?:ToastUtils.showShort("还没有添加路线")
                }
                // Runs on failure too, so a failed reload after the clear shows the placeholder
                // and hides the list.
                imgNoData.visibility=if (list.isEmpty()) View.VISIBLE else View.GONE
                addRoute_recycler.visibility=if (list.isEmpty()) View.GONE else View.VISIBLE
            }2->{
              if (isSuccess&&info!=null){
                  ToastUtils.showShort(R.string.delete_success)
                  // After a successful delete the whole list is reloaded rather than the row being
                  // removed locally; a failed delete shows nothing.
                  addroute_smart.autoRefresh()
              }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==requestCodeAdd&&resultCode== Activity.RESULT_OK){
            addroute_smart.autoRefresh()
        }
    }
}
