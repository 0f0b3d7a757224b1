/*
 * Adds selection tracking to ReAdapter. Each item carries its own selected flag through
 * Selectable, and selectedList mirrors the items whose flag is set. select(position) applies the
 * rules of the current selectMode. clearSelection and setAllSelection change the flags and the
 * list together, and updateSelectedItems rebuilds the list from the flags after items change.
 * select, clearSelection and updateSelectedItem lock on selectedList itself, and checkMode is a
 * separate flag whose setter rebinds every row.
 */
package io.tm.k.drama.adapter;

import android.content.Context;

import io.tm.k.drama.data.Selectable;

import java.util.ArrayList;
import java.util.List;

/**
 * 선택 컬렉션 관리
 */
public abstract class ReSelectableAdapter<T extends Selectable, VH extends ReAbstractViewHolder> extends ReAdapter<T, VH> {

    /**
     * 선택 단일
     */
    public static final int CHOICE_SINGLE = 0;
    /**
     * 선택 단일 해제 가능
     */
    public static final int CHOICE_SINGLE_ENABLE_OFF = 1;
    /**
     * 선택 다중
     */
    public static final int CHOICE_MULTIPLE = 2;

    /**
     * 선택 모드
     */
    private int selectMode;

    /**
     * 에디트 체크 모드
     */
    protected boolean checkMode = false; // 기본값은 수정모드가 아닌 뷰모드

    /**
     * 선택한 데이터만 보관
     */
    private List<T> selectedList = new ArrayList<>();

    public ReSelectableAdapter(int layoutId, List<T> items, Context context) {
        super(layoutId, items, context);
    }

    /**
     * Until this is called the mode is the int default 0, which is CHOICE_SINGLE. A value that is
     * none of the three constants behaves like CHOICE_SINGLE_ENABLE_OFF in select, because select
     * only compares against CHOICE_SINGLE and CHOICE_MULTIPLE.
     */
    public void setSelectMode(int mode) {
        selectMode = mode;
    }

    /**
     * Returns the field itself, so a caller that changes this list also changes what the adapter
     * tracks.
     */
    public List<T> getSelectedList() {
        return selectedList;
    }

    /**
     * Returns the last entry of selectedList, which is the most recently added one, or null when
     * nothing is selected.
     */
    public T getFirstSelectedItem() {
        synchronized (selectedList) {
            if (selectedList.size() > 0) {
                return selectedList.get(selectedList.size() - 1);
            }
        }

        return null;
    }

    /**
     * 모든 선택 해제
     */
    public void clearSelection() {
        synchronized (selectedList) {
            for (final Selectable item : selectedList) {
                item.setSelected(false);
                notifyItemChanged(items.indexOf(item));
            }
            // The list is cleared after the loop because removing entries during the for-each
            // would throw ConcurrentModificationException.
            selectedList.clear();
        }
    }

    /**
     * 모든 전체 선택
     */
    public void setAllSelection() {
        selectedList.clear();
        for (final T item : items) {
            item.setSelected(true);
            selectedList.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 클릭 했을때 선택/해제 처리
     */
    public void select(int position) {
        T item;

        // A position outside items makes get throw; the exception is swallowed and nothing
        // changes.
        try {
            item = items.get(position);
        } catch (Exception e) {
            return;
        }

        synchronized (selectedList) {
            if (selectedList.contains(item)) {
                // In CHOICE_SINGLE, clicking the item that is already selected keeps it selected
                // and skips the redraw.
                if (selectMode == CHOICE_SINGLE)
                    return;
                item.setSelected(false);
                selectedList.remove(item);
            } else {
                // Both single modes drop the old selection first. clearSelection takes the same
                // lock again, which Java allows on the same thread. For example, with A selected
                // in CHOICE_SINGLE, selecting B unsets A, redraws A's row and then adds B.
                if (selectMode != CHOICE_MULTIPLE)
                    clearSelection();

                item.setSelected(true);
                selectedList.add(item);
            }
        }
        // The clicked row is redrawn only if its item reports isEnabled; rows cleared above were
        // already redrawn inside clearSelection.
        if (item != null
                && item.isEnabled()) {
            notifyItemChanged(position);
        }

        return;
    }

    /**
     * 데이터 재정렬 할 경우
     */
    public void updateSelectedItems() {
        // Each item's own flag decides whether it belongs in selectedList, and one full rebind
        // follows.
        for (final T item : items) {
            updateSelectedItem(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 아이템 갱신 할 경우
     */
    private void updateSelectedItem(final T newOne) {
        synchronized (selectedList) {
            // contains compares with equals, so an item equal to a listed one counts as present
            // and is not added twice.
            final boolean isCollection = selectedList.contains(newOne);
            // 컬렉션에 없고, 선택 상태인 경우 추가
            if (newOne.isSelected() && !isCollection) {
                selectedList.add(newOne);
            } else if (!newOne.isSelected() && isCollection) {
                selectedList.remove(newOne);
            }
        }
    }

    // region [ 공통 유틸 access ]
    // --------------------------------------------------------------------------------------------
    public boolean isCheckMode() {
        return checkMode;
    }

    public void setCheckMode(boolean flag) {
        checkMode = flag;
        notifyDataSetChanged();
    }

    /**
     * An empty items list gives true, since no item fails the check.
     */
    public boolean isSelectedAll() {
        for (Selectable item : items) {
            if (!item.isSelected())
                return false;
        }

        return true;
    }
    // --------------------------------------------------------------------------------------------
    // endregion
}
