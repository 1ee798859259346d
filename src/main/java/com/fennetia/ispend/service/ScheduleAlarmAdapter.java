package com.fennetia.ispend.service;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Enables to display scheduled operations in expandable list format.
 */
final class ScheduleAlarmAdapter extends BaseExpandableListAdapter {

    /**
     * Activity executing this alarm adapter.
     */
    final ScheduleAlarmActivity activity;

    /**
     * Splits the group value into a prefix and the displayed name.
     *
     * @see #groups
     */
    private final Pattern groupPattern = Pattern.compile("(.*?):(.*?)", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * List containing names for the groups of schedules.
     *
     * @see #children
     */
    private List groups;

    /**
     * List containing the dates of the scheduled operations in specific group.
     * <p>Each element of the list refers to an inner list containing the corresponding timestamps.</p>
     *
     * @see #groups
     */
    private List children;

    /**
     * Constructs an adapter for use with the scheduled operation list.
     *
     * @param activity activity executing this alarm adapter
     * @param groups   group names supplied separately
     * @param children dates of scheduled operations in groups
     * @see #groups
     * @see #children
     */
    public ScheduleAlarmAdapter(final ScheduleAlarmActivity activity, final List groups, final List children) {
        // The lists are kept as given, not copied. Groups hold Strings and children hold Lists of
        // Long at matching positions; other element types fail the casts.
        super();

        this.activity = activity;

        this.groups = groups;
        this.children = children;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        // A null list or a position past its end yields null instead of throwing.
        final List group = (children != null && children.size() > groupPosition ? (List) this.children.
                get(groupPosition) : null);
        return (group != null && group.size() > childPosition ? (Long) group.get(childPosition) : null);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // Ids are plain positions, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean lastChild,
                                   final View convertView, final ViewGroup parent) {
        View view = convertView;
        // Reuses convertView when it is given; otherwise inflates a new row.
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.schedule_alarm_adapter_child, parent, false);
        }

        // fill in the child widget
        final TextView date = (TextView) view.findViewById(R.id.schedule_alarm_adapter_child_date);
        final Long value = (Long) this.getChild(groupPosition, childPosition);
        // The value is epoch milliseconds. A null child shows empty text.
        date.setText(value != null ? MiscUtils.formatDate(new Date(value)) : "");

        return view;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Returns 0 for a null children list or a group position past its end.
        return (children != null && children.size() > groupPosition
                ? ((List) children.get(groupPosition)).size() : 0);
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return (groups != null && groups.size() > groupPosition ? (String) groups.get(groupPosition) : null);
    }

    @Override
    public final int getGroupCount() {
        return (groups != null ? groups.size() : 0);
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView,
                                   final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.activity);
            view = inflater.inflate(R.layout.schedule_alarm_adapter_group, parent, false);
        }

        // fill in the group information
        final TextView name = (TextView) view.findViewById(R.id.schedule_alarm_adapter_group_item);
        final TextView count = (TextView) view.findViewById(R.id.schedule_alarm_adapter_group_count);
        final String item = (String) this.getGroup(groupPosition);
        String value = null;
        // a value of the form "prefix:name" is displayed by its name part only
        if (item != null) {
            // Lazy groups under matches() split at the first colon: "x:Rent" gives "Rent", and
            // "a:b:c" gives "b:c".
            final Matcher matcher = this.groupPattern.matcher(item);
            if (matcher.matches()) {
                value = matcher.group(2).trim();
            }
        }
        // Text with no colon is shown whole and trimmed. A null group shows an empty string.
        name.setText(value != null ? value : item != null ? item.trim() : "");
        // The count is the group's child count, passed to the format string as text.
        count.setText(this.activity.getString(R.string.schedule_alarm_count,
                String.valueOf(this.getChildrenCount(groupPosition))));

        return view;
    }

    @Override
    public final boolean hasStableIds() {

        // False because the ids are positions, which shift when the lists change.
        return false;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {

        // Child rows are display-only and cannot be selected.
        return false;
    }
}
