/*
 * Presenter contract for a chat group screen. It covers start and onDestroy, clicks by group and
 * child position, keyword filtering, and callbacks for group create, update and delete. Member
 * data is a nested list of string maps, and one clickItem overload takes that data directly.
 */
package com.quaralia.app.impl;

import java.util.List;
import java.util.Map;

public interface IChatGroup$IPresenter {

    void start();

    void clickItem(int groupPosition, int childPosition);

    void clickItem(List<List<Map<String, String>>> data, int groupPosition, int childPosition);

    void updateData();

    void filterGroupData(String keyword);

    List<List<Map<String, String>>> getPublicGroupMemberList();

    List<List<Map<String, String>>> getMemberList();

    void onDelete(String groupId, String groupName);

    void onCreateSuccess(Map<String, String> group);

    void onUpdate(Map<String, String> group);

    void onGetAllGroupsDone();

    void onDestroy();
}
