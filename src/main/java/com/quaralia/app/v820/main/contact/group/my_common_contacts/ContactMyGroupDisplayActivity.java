/*
 * Displays the members of one contact group and lets the user add members, rename the group or
 * delete it. onCreate reads the group guid and default flag from the intent, then builds the
 * views, the popup menu and the rename dialog. It then creates the presenter through
 * ComponentFactory and asks it to load members, and the presenter is expected to call back
 * showGroupMembers with the result. The popup items open the person chooser with request code 1,
 * the rename dialog, or the delete flow. onActivityResult turns the chooser result into a
 * semicolon-separated guid list for the presenter.
 */
package com.quaralia.app.v820.main.contact.group.my_common_contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.app.v820.widget.contact.ContactRecyclerView;
import com.quaralia.app.v820.widget.contact.OA_ContactSortAdapter;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import unnamed.BottomEditDialog;
import androidx.core.content.ContextCompat;
import unnamed.ComponentFactory;
import unnamed.ContactGroupEditBinding;
import unnamed.DensityUtil;
import unnamed.DialogUtil;
import unnamed.KeyboardUtil;
import unnamed.ListPopup;
import unnamed.PageStyleHelper;
import unnamed.StatusPageControl;

@Route(path = "/activity/contactMyGroupDisplayActivity")
public class ContactMyGroupDisplayActivity extends FrmBaseActivity {

    public ContactMyGroupDisplayPresenter presenter;
    public String groupTitle; //组名称
    public String groupGuid; //组guid
    public ContactData contactData;
    public ListPopup popupWindow;
    public BottomEditDialog editDialog;
    public ContactGroupEditBinding editBinding;
    public boolean isDefaultGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String guid = getIntent().getStringExtra("groupguid");
        // A missing guid becomes an empty string, so the rename and delete handlers pass "" rather
        // than null.
        groupGuid = TextUtils.isEmpty(guid) ? "" : guid;
        String isDefault = getIntent().getStringExtra("isdefault");
        // Only the exact string "1" marks the default group; a missing extra counts as not
        // default.
        isDefaultGroup = TextUtils.equals(isDefault, "1");
        // initPopupMenu reads isDefaultGroup, so the flag must be set before it runs. The
        // presenter is created after the menu and dialog because their handlers use it only when
        // the user taps.
        initView();
        initPopupMenu();
        initEditDialog();

        presenter = createPresenter();
        presenter.init();
        presenter.loadMembers();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter and the page control get their own onDestroy calls before their references
        // are cleared.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (popupWindow != null) {
            popupWindow = null;
        }
        if (editDialog != null) {
            editDialog = null;
        }
        if (contactData != null) {
            contactData = null;
        }
    }


    public void initView() {
        PageStyleHelper.apply(pageControl);
        // extra layer inside the content area that hosts the status page
        FrameLayout contentLayout = (FrameLayout) pageControl.getContentRoot();
        FrameLayout statusLayout = new FrameLayout(this);
        // The status page covers the whole content area.
        statusLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout.addView(statusLayout);
        pageControl.setStatusPage(new StatusPageControl(pageControl, statusLayout, null));

        groupTitle = getIntent().getStringExtra("title");
        // Falls back to a generic group title when the intent has none; the rename item pre-fills
        // its field by the same rule.
        setTitle(TextUtils.isEmpty(groupTitle) ? getString(R.string.contact_my_group1) : groupTitle);

        // Nav button 1 opens the search page with TAG set to -1, and nav button 0 below opens the
        // popup menu.
        getNavButton(1, R.mipmap.nav_btn_search).setOnClickListener(v -> PageRouter.getsInstance().build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", -1)
                .navigation());

        NbImageView navMenuButton = getNavButton(0, R.mipmap.nav_btn_more);
        // popupWindow is read when the button is tapped, not when the listener is set, so it only
        // has to exist by then; initPopupMenu creates it right after initView.
        navMenuButton.setOnClickListener(v -> popupWindow.showAt(navMenuButton));

        pageControl.getNavBar().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. Only request code 1, which the add-people menu item
        // sends, is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    List<Map<String, String>> resultData = null;
                    if (data != null) {
                        try {
                            Gson gson = new Gson();
                            // The chooser returns a JSON array of string maps. If parsing throws,
                            // the error is printed and resultData stays null.
                            resultData = gson.fromJson(data.getStringExtra("resultData"), new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Builds "a;b" from two picked users a and b, with no trailing separator. When
                    // there is no result data the string is empty, and addMembers is still called
                    // with it.
                    StringBuilder userGuids = new StringBuilder();
                    if (resultData != null) {
                        for (int i = 0; i < resultData.size(); i++) {
                            Map<String, String> map = resultData.get(i);
                            if (i == resultData.size() - 1) {
                                userGuids.append(map.get("userguid"));
                            } else {
                                userGuids.append(map.get("userguid")).append(";");
                            }
                        }
                    }
                    presenter.addMembers(getIntent().getStringExtra("groupguid"), userGuids.toString());
                }
                break;
                default:
                    break;
            }

        }
    }

    /**
     * Shows the nav bar, then makes the button at the given index of the holder's navButtons array
     * visible with the given icon. The callers in this class use indexes 0 and 1.
     */
    public NbImageView getNavButton(int index, int resId) {
        pageControl.getNavBar().show();
        NbImageView nbButton = getNbViewHolder().navButtons[index];
        nbButton.setVisibility(View.VISIBLE);
        nbButton.setImageResource(resId);
        return nbButton;
    }

    public void initEditDialog() {
        // The dialog content is inflated once and reused; the name field is refilled each time the
        // rename item is tapped.
        editBinding = ContactGroupEditBinding.inflate(LayoutInflater.from(getContext()), null, false);
        editBinding.tvTitle.setText(getString(R.string.contact_group_edit_group));
        editBinding.tvCancel.setOnClickListener(v -> {
            if (editDialog != null) {
                editDialog.dismiss();
            }
        });
        editBinding.tvConfirm.setOnClickListener(v -> {
            // The entered text goes to the presenter as typed, and the dialog closes at once
            // without waiting for the rename result.
            String groupName = editBinding.etName.getText().toString();
            presenter.renameGroup(groupGuid, groupName);
            if (editDialog != null) {
                editDialog.dismiss();
            }
        });

        editDialog = new BottomEditDialog(getActivity(), editBinding.getRoot());
    }

    public void initPopupMenu() {
        View menuView = View.inflate(pageControl.getContext(), R.layout.layout_contact_pop, null);
        LinearLayout item1Layout = menuView.findViewById(R.id.lin_item1);
        ImageView item1Img = menuView.findViewById(R.id.iv_item1);
        TextView item1Tv = menuView.findViewById(R.id.tv_item1);

        LinearLayout item2Layout = menuView.findViewById(R.id.lin_item2);
        ImageView item2Img = menuView.findViewById(R.id.iv_item2);
        TextView item2Tv = menuView.findViewById(R.id.tv_item2);

        LinearLayout item3Layout = menuView.findViewById(R.id.lin_item3);
        ImageView item3Img = menuView.findViewById(R.id.iv_item3);
        TextView item3Tv = menuView.findViewById(R.id.tv_item3);

        View line1 = menuView.findViewById(R.id.line1);
        View line2 = menuView.findViewById(R.id.line2);
        View line3 = menuView.findViewById(R.id.line3);
        // The menu is text-only, so all three icons are hidden. For every group, the fourth item
        // and the line2 and line3 dividers are also hidden below.
        item1Img.setVisibility(View.GONE);
        item2Img.setVisibility(View.GONE);
        item3Img.setVisibility(View.GONE);
        if (isDefaultGroup) {//默认联系人组，默认联系人组不能修改与删除
            // Only the add-people item stays for the default group, and line1 is hidden along with
            // the other items.
            item1Layout.setVisibility(View.VISIBLE);
            item2Layout.setVisibility(View.GONE);
            item3Layout.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            item1Layout.setVisibility(View.VISIBLE);
            item2Layout.setVisibility(View.VISIBLE);
            item3Layout.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
        menuView.findViewById(R.id.lin_item4).setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);

        item1Tv.setText(getString(R.string.contact_group_add_people));
        item2Tv.setText(getString(R.string.contact_group_modify_name));
        item3Tv.setText(getString(R.string.contact_group_del));

        item1Layout.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Opens the person chooser with request code 1, which onActivityResult handles.
            ChoosePersonActivity.ChooseConfigBuilder.of(ContactMyGroupDisplayActivity.this)
                    .launchForResult(1);
        });

        item2Layout.setOnClickListener(v -> {
            popupWindow.dismiss();
            editBinding.etName.setText(TextUtils.isEmpty(this.groupTitle) ? getString(R.string.contact_my_group1) : this.groupTitle, TextView.BufferType.NORMAL);
            // A failure to show the dialog only prints the error; the soft keyboard is then
            // requested for the name field.
            try {
                editDialog.showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            KeyboardUtil.showSoftInput(editBinding.etName, 100);
        });


        item3Layout.setOnClickListener(v -> {
            popupWindow.dismiss();
            // Deleting asks for confirmation only when the last loaded member list is non-empty.
            // With no data or no members the group is deleted at once. The negative button of the
            // confirmation does nothing.
            if (this.contactData != null) {
                List<ContactData.ListBean> listBeans = this.contactData.getList();
                if (listBeans != null && !listBeans.isEmpty()) {
                    DialogUtil.showConfirm(getContext(), getString(R.string.contact_group_del_hint), (dialog, which) -> presenter.deleteGroup(groupGuid), (dialog, which) -> {
                    });
                } else {
                    presenter.deleteGroup(groupGuid);
                }
            } else {
                presenter.deleteGroup(groupGuid);
            }

        });

        popupWindow = new ListPopup(pageControl.getContext(), LinearLayout.VERTICAL);
        // The popup lays out vertically and is shifted by -10 dp, converted to pixels for the
        // current screen density.
        popupWindow.setOffset(DensityUtil.dp2px(pageControl.getContext(), -10));
        popupWindow.setContentView(menuView);
    }

    public void showGroupMembers(ContactData contactData) {
        // The data is stored even when empty, because the delete item uses it to decide whether to
        // ask for confirmation.
        this.contactData = contactData;
        // A null response, a null list or an empty list shows the empty-status page instead of a
        // list.
        if (contactData != null && contactData.getList() != null && contactData.getList().size() != 0) {
            pageControl.getStatusPage().hideStatus();

            if (pageControl != null) {
                View view = pageControl.getContentRoot();
                if (view instanceof FrameLayout) {

                    // The list widget wraps the data, hides its top title, uses a white
                    // background, and is added to the content root above the status layer.
                    ContactRecyclerView contactRecyclerView = new ContactRecyclerView(this, contactData);
                    contactRecyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    contactRecyclerView.getLlTopTitle().setVisibility(View.GONE);

                    // The sort adapter is created by name through ComponentFactory and receives
                    // the same ContactData as the list widget.
                    OA_ContactSortAdapter adapter = (OA_ContactSortAdapter) ComponentFactory.widgetFactory.create("OA_ContactSortAdapter", pageControl.getContext(),(this.contactData == null ? new ContactData() : this.contactData));
                    contactRecyclerView.getRecycler().setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
                    contactRecyclerView.getRecycler().setHasFixedSize(true);
                    contactRecyclerView.getRecycler().setAdapter(adapter);
                    // A tap looks up the position in the stored list at tap time and opens that
                    // member's detail page, passing the member's objectguid as "userguid".
                    adapter.setOnItemClickListener(position -> {
                        if (this.contactData != null) {
                            List<ContactData.ListBean> listBeans = this.contactData.getList();
                            if (listBeans != null) {
                                ContactData.ListBean listBean = listBeans.get(position);
                                if (listBean != null) {
                                    PageRouter.getsInstance().build("/activity/contactPeopleDetailActivity")
                                            .withString("userguid", listBean.getObjectguid())
                                            .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                                            .navigation();
                                }
                            }
                        }
                    });

                    ((FrameLayout) view).addView(contactRecyclerView);
                }
            }
        } else {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty));
        }
    }

    public ContactMyGroupDisplayPresenter createPresenter() {
        // The presenter is resolved by name from ComponentFactory with the page control and this
        // activity, so the concrete class is chosen there and only cast here.
        ContactMyGroupDisplayPresenter contactMyGroupDisplayPresenter = (ContactMyGroupDisplayPresenter) ComponentFactory.presenterFactory.create("ContactMyGroupDisplayPresenter", pageControl, this);
        return contactMyGroupDisplayPresenter;
    }
}
