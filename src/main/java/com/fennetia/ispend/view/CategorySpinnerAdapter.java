/*
 * Adapts the category list for an expandable spinner. It reuses the parent adapter's groups and
 * lazily loaded children and adds a header view for the current selection. The header shows the
 * icon and name of the selection's parent group, and when the selection is a child, its own name
 * in brackets below. Only real category rows can be chosen; orphan parent groups, which have no
 * row of their own, are never selectable.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.ExpandableSpinnerAdapter;
import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;

/**
 * Categories expandable spinner adapter.
 */
public final class CategorySpinnerAdapter extends CategoryExpandableAdapter implements ExpandableSpinnerAdapter {

    public CategorySpinnerAdapter(Activity activity, DatabaseHelper databaseHelper, String orderBy) {
        super(activity, databaseHelper, orderBy);
    }

    @Override
    public final View createHeaderView(Object selectedObj, View convertView, ViewGroup parent) {
        BackupRecord categoryParent = null;
        BackupRecord categoryChild = null;
        if (convertView == null) { // "proper way"
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_spinner_adapter, parent, false);
            // The theme is applied only on first inflation, and only when the activity supplies a
            // theme pack and the parent exposes text. Recycled views keep that styling.
            if (getActivity() instanceof Titled && parent instanceof TextAccessor) {
                ThemePack.applyThemeToView(
                        convertView, 
                        ((Titled) getActivity()).getThemePack(), 
                        ((TextAccessor) parent).getText2(), 
                        14, 
                        true);
            }
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.category_spinner_adapter_image);
        TextView textViewGroup = (TextView) convertView.findViewById(R.id.category_spinner_adapter_group);
        TextView textViewChild = (TextView) convertView.findViewById(R.id.category_spinner_adapter_child);
        // Identify current category and parent category
        if (selectedObj instanceof BackupRecord) {
            // Searches the groups for one whose trimmed title (id) equals the selection's trimmed
            // parent id. A selection with a parent is also shown on the child line.
            if (((BackupRecord) selectedObj).getFilePath() != null && ((BackupRecord) selectedObj).getFilePath().trim().length() > 0) {
                String parentId = ((BackupRecord) selectedObj).getFilePath().trim();
                // Walks every group, which reads each top-level cursor row; orphan string groups
                // are skipped. If none matches, categoryParent stays null, so the header shows the
                // missing-category text and loads the icon with a null tag.
                for (int i = 0; i < getGroupCount(); i++) {
                    Object groupObj = getGroup(i);
                    if (groupObj instanceof BackupRecord && 
                            ((BackupRecord) groupObj).getTitle() != null && 
                            parentId.equals(((BackupRecord) groupObj).getTitle().trim())) {
                        categoryParent = (BackupRecord) groupObj;
                        break;
                    }
                }
                categoryChild = (BackupRecord) selectedObj;
            } else {
                // A selection with a blank or null parent is shown as the group itself, with no
                // child line.
                categoryParent = (BackupRecord) selectedObj;
            }
        }
        // Fill view with values
        int sizeIco = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 72, getActivity().getResources().getDisplayMetrics());
        // 72 dp is converted to pixels for this display, e.g. 144 px at density 2.0. It sizes
        // icons only if this call creates the shared loader, because an existing one is reused.
        loadImageSized(
                imageView, 
                categoryParent instanceof BackupRecord && categoryParent.getTitle() != null && categoryParent.getTitle().trim().length() > 0 ? categoryParent.getTitle().trim() : null, 
                sizeIco, 
                sizeIco);
        // Empty text when nothing is selected. A selection whose parent group is not found shows
        // the missing-category text.
        textViewGroup.setText(categoryParent != null ? String.valueOf(categoryParent.getMimeType()) : (selectedObj != null ? getActivity().getText(R.string.category_missing) : ""));
        if (categoryChild != null) {
            // The child name is trimmed and wrapped in brackets, e.g. "[Fuel]". A null name gives
            // "[]".
            textViewChild.setText("[" + (categoryChild.getMimeType() != null ? categoryChild.getMimeType().trim() : "") + "]");
            textViewChild.setVisibility(View.VISIBLE);            
        } else {
            textViewChild.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public final boolean isGroupSelectable(int groupPosition) {
        // True only for top-level category rows. Orphan groups yield strings, and positions out of
        // range yield null.
        boolean result = false;
        Object value = getGroup(groupPosition);
        if (value instanceof BackupRecord) {
            result = true;
        }
        return result;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // False when the group has no child cursor or the position is past its end.
        boolean result = false;
        Object value = getChild(groupPosition, childPosition);
        if (value instanceof BackupRecord) {
            result = true;
        }
        return result;
    }
    
    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) { // "proper way"
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_spinner_adapter_child, parent, false);
        }
        BackupRecord record = (BackupRecord) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.category_spinner_adapter_child_name)).setText(String.valueOf(record.getMimeType()));
        return convertView;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) { // "proper way"
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.category_spinner_adapter_group, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.category_spinner_adapter_group_image);
        TextView textView1 = (TextView) convertView.findViewById(R.id.category_spinner_adapter_group_name);    
        String tagValue = null;
        Object value = getGroup(groupPosition);
        if (value instanceof BackupRecord) {
            BackupRecord record = (BackupRecord) value;
            tagValue = record.getTitle() != null && record.getTitle().trim().length() > 0 ? record.getTitle().trim() : null;
        } else if (value instanceof String) {
            tagValue = ((String) value).trim();
        }
        loadImage(imageView, tagValue);
        // Orphan groups show the missing-category text, and a null group shows nothing. Unlike the
        // list adapter, only the icon and name are shown.
        textView1.setText(value instanceof BackupRecord ? String.valueOf(((BackupRecord) value).getMimeType()) : (value != null ? getActivity().getText(R.string.category_missing) : ""));
        return convertView;
    }
    
}
