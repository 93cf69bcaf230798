/*
 * Shows a dialog where the user picks one role and one or more occupations, both loaded as
 * dictionary lists from BusinessApi. onCreate binds views and starts both loads; each load
 * installs its adapter and click handler only when data arrives, so nothing can be selected before
 * then. Role taps replace the whole selection, while occupation taps toggle entries in
 * selectedOccupationIndexes, which submit later reads. submit validates the choices and sends item
 * values through submitUserInfo, which closes the dialog only after a successful update.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quaralia.mobileframe.wssb.citypass.njnqt.R
import com.quaralia.workarea.project.adapter.NQTUpdateUserInfoAdapter
import com.quaralia.workarea.project.bean.DicItemBean
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

class UserInfoUpdateDialog(context: Context) : Dialog(context) {

    private lateinit var confirmButton: Button
    private lateinit var qmuiTipDialog: LoadingTipDialog
    private lateinit var closeButton: ImageView

    private lateinit var otherEditText: EditText
    private lateinit var roleGridView: GridView
    private lateinit var occupationGridView: GridView

    private lateinit var roleAdapter: NQTUpdateUserInfoAdapter
    private lateinit var occupationAdapter: NQTUpdateUserInfoAdapter

    /**
     * Null until the user taps a role; submit treats null as no role chosen.
     */
    private var selectedRoleIndex: Int? = null
    /**
     * Holds only positions marked true; deselecting removes the key instead of storing false.
     */
    private val selectedOccupationIndexes = SparseBooleanArray()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nqt_update_user_info_dialog)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Outside taps are ignored, so the close icon, the back key or a successful submit end the
        // dialog.
        setCanceledOnTouchOutside(false)
        closeButton = findViewById(R.id.iv_close)!!
        confirmButton = findViewById(R.id.btn_confirm)!!

        roleGridView = findViewById(R.id.role_gridview)!!
        occupationGridView = findViewById(R.id.occupation_gridview)!!

        val tvTitle1: TextView = findViewById(R.id.tv_title_dialog)!!
        val tvTitleTag: TextView = findViewById(R.id.tv_title)!!
        val tvRole: TextView = findViewById(R.id.tv_role)!!
        val tvOccupation: TextView = findViewById(R.id.tv_occupation)!!
        otherEditText = findViewById(R.id.et_other)!!
        qmuiTipDialog = LoadingTipDialog.Builder(context)
                .setTipType(1)
                .setTipWord("正在更新用户信息...")
                .create()

        closeButton.setOnClickListener { dismiss() }
        confirmButton.setOnClickListener { submit() }

        // Runs last so the grids and edit text its callbacks touch are already bound.
        loadRoleAndOccupations()
    }

    private fun loadRoleAndOccupations() {

        // The role adapter and listener exist only after this load succeeds, so selectedRoleIndex
        // stays null until the grid has its adapter.
        loadDicItems("用户角色") { roles ->
            roleAdapter = NQTUpdateUserInfoAdapter(context, roles)
            roleGridView.adapter = roleAdapter
            roleGridView.setOnItemClickListener { _, _, position, _ ->
                selectedRoleIndex = position
                // A fresh array on each tap keeps exactly one role highlighted; tapping 2 then 5
                // leaves only 5 selected.
                val selectedSet = SparseBooleanArray()
                selectedSet.put(position, true)
                roleAdapter.setSelectedPositions(selectedSet) // 只保留一个选中
            }
        }

        loadDicItems("用户职业") { occupations ->
            occupationAdapter = NQTUpdateUserInfoAdapter(context, occupations)
            occupationGridView.adapter = occupationAdapter
            occupationGridView.setOnItemClickListener { _, _, position, _ ->
                if (selectedOccupationIndexes.get(position, false)) {
                    selectedOccupationIndexes.delete(position)
                } else {
                    selectedOccupationIndexes.put(position, true)
                }
                occupationAdapter.setSelectedPositions(selectedOccupationIndexes)

                // Visibility follows the whole selection: shown while "其他" is among the selected items.
                val otherSelected = collectSelectedItems(occupationGridView, selectedOccupationIndexes)
                        .any { it.itemtext == "其他" }
                // Hiding keeps any typed text; submit ignores it unless "其他" is selected again.
                if (otherSelected) {
                    otherEditText.visibility = View.VISIBLE
                } else {
                    otherEditText.visibility = View.GONE
                }
            }
        }
    }

    private fun loadDicItems(codeId: String, callback: (List<DicItemBean>) -> Unit) {
        BusinessApi.getCodeItem(codeId)
                ?.compose(SchedulerProvider.io())
                ?.subscribe(object : ApiObserver<JsonObject?>() {
                    override fun onSuccess(data: JsonObject?) {
                        // A response without itemlist calls nothing, leaving the grid empty with
                        // no message shown.
                        if (data?.has("itemlist") == true) {
                            val jsonArray = data.getAsJsonArray("itemlist")
                            val listType = object : TypeToken<MutableList<DicItemBean>>() {}.type
                            val items = Gson().fromJson<MutableList<DicItemBean>>(jsonArray, listType)
                            callback(items)
                        }
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String, data: JsonObject?) {
                        // The toast names the dictionary code, so the user can tell which of the
                        // two loads failed.
                        Toast.makeText(context, "获取$codeId 失败: $errorMsg", Toast.LENGTH_SHORT).show()
                    }
                })
    }

    private fun findDicItem(gridView: GridView, position: Int?): DicItemBean? {
        if (position == null) return null
        // The cast only holds once the grid has its NQTUpdateUserInfoAdapter, which a non-null
        // position implies because positions come from that adapter's click listener.
        return (gridView.adapter as NQTUpdateUserInfoAdapter).getItem(position) as DicItemBean
    }

    private fun collectSelectedItems(gridView: GridView, selectedMap: SparseBooleanArray): List<DicItemBean> {
        return buildList {
            // Returns an empty list when the grid has no adapter yet, which submit then rejects.
            val adapter = gridView.adapter as? NQTUpdateUserInfoAdapter ?: return@buildList
            // SparseBooleanArray keeps keys ascending, so items come out in grid order, not tap
            // order: tapping 4 then 1 yields items 1 and 4.
            for (i in 0 until selectedMap.size()) {
                val pos = selectedMap.keyAt(i)
                if (selectedMap.valueAt(i)) {
                    add(adapter.getItem(pos) as DicItemBean)
                }
            }
        }
    }

    private fun submit() {
        val selectedRole = findDicItem(roleGridView, selectedRoleIndex)
        val selectedOccupations = collectSelectedItems(occupationGridView, selectedOccupationIndexes)

        println("选中的角色: ${selectedRole?.itemtext}")
        selectedOccupations.forEach { item ->
            println("选中的职业: ${item.itemtext}")
        }

        // A role and at least one occupation are both required before anything is sent.
        if (selectedRole == null || selectedOccupations.isEmpty()) {
            Toast.makeText(context, "请选择角色和职业", Toast.LENGTH_SHORT).show()
            return
        }

        val otherTagItem = selectedOccupations.find { it.itemtext == "其他" }
        // Edit-box text is sent only when "其他" is selected; otherwise an empty string goes out.
        val otherText = if (otherTagItem != null) otherEditText.text.toString() else ""

        if (otherTagItem != null && otherText.isEmpty()) {
            Toast.makeText(context, "请输入身份信息", Toast.LENGTH_SHORT).show()
            return
        }

        // Example: selected occupations with values a and c are sent as "a,c".
        val occupationString = selectedOccupations.joinToString(",") { it.itemvalue }
        submitUserInfo(selectedRole.itemvalue, occupationString, otherText)
    }

    private fun submitUserInfo(roleItemValue: String, occupationItemValue: String, otherOccupation: String) {
        // The loading tip stays up until one of the callbacks below dismisses it.
        qmuiTipDialog.show()
        BusinessApi.updateOccupation(roleItemValue, occupationItemValue, otherOccupation)
                ?.compose(SchedulerProvider.io())
                ?.subscribe(object : ApiObserver<JsonObject?>() {
                    override fun onSuccess(data: JsonObject?) {
                        // Prefers the server's text message over the fixed success toast.
                        if (data?.has("text") == true) {
                            Toast.makeText(context, data["text"].asString, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show()
                        }
                        qmuiTipDialog.dismiss()
                        // Only success closes the dialog; on failure it stays open with the
                        // selections intact for a retry.
                        dismiss()
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String, data: JsonObject?) {

                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                        qmuiTipDialog.dismiss()
                    }
                })
    }
}
