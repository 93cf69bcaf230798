/*
 * Holds the views of one personal-info list row for a RecyclerView adapter, looking each one up by
 * id once when the holder is built. The divider and the TextViews for company, department, office
 * phone, fax, office address and duty are public for binding. The RelativeLayout row containers
 * are private and are only assigned here.
 */
package unnamed

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaralia.app.R

/**
 * Each lookup is forced with !!, so building the holder throws NullPointerException if the
 * inflated item layout lacks any of these ids.
 */
class PersonalInfoViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
    /**
     * 线条
     */
    val line: View = itemView.findViewById<View>(R.id.line)!!
    /**
     * 所属单位一栏
     */
    private val companyLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.ll_personal_company)!!
    /**
     * 所属单位
     */
    val companyContent: TextView = itemView.findViewById<TextView>(R.id.tv_personal_company_content)!!
    /**
     * 所属部门一栏
     */
    private val ouLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.ll_personal_ou)!!
    /**
     * 所属部门
     */
    val ouContent: TextView = itemView.findViewById<TextView>(R.id.tv_personal_ou_content)!!
    /**
     * 办公电话一栏
     */
    private val officePhoneLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.ll_personal_office_phone)!!
    /**
     * 办公电话
     */
    val officePhoneContent: TextView = itemView.findViewById<TextView>(R.id.tv_personal_office_phone_content)!!
    /**
     * 传真一栏
     */
    private val faxLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.ll_personal_fax)!!
    /**
     * 传真
     */
    val faxContent: TextView = itemView.findViewById<TextView>(R.id.tv_personal_fax_content)!!
    /**
     * 办公地址一栏
     */
    private val officePlaceLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.ll_personal_office_place)!!
    /**
     * 办公地址
     */
    val officePlaceContent: TextView = itemView.findViewById<TextView>(R.id.tv_personal_office_place_content)!!
    /**
     * 职务
     */
    val duty: TextView = itemView.findViewById<TextView>(R.id.tv_duty)!!

}
