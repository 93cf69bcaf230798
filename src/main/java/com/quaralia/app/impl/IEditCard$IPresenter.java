/*
 * Presenter contract for editing cards: start, a click listener, saving, and separate displayed
 * and hidden card lists.
 */
package com.quaralia.app.impl;

import com.quaralia.app.bean.ICardBean;

import java.util.List;

import unnamed.ItemClickListener;

public interface IEditCard$IPresenter {

    void start();

    ItemClickListener getItemClickListener();

    void saveData();

    List<ICardBean> getDisplayCards();

    List<ICardBean> getHiddedCards();
}
