/*
 * Holds one rule: a title, an expected date, a condition over news figures, a command, a display
 * order, an enabled flag and a status taken from the status constants. The condition lives in two
 * forms, a transient parsed Condition and its text in _cond. getCondition reparses that text on
 * first use when the parsed form is absent, and both matches and getUsedFigures go through
 * getCondition. clone and toString round-trip the rule through NVPairSerialize text, and rules
 * sort by order.
 */
package com.db.reflex.messages.rule;

import com.db.reflex.messages.command.Command;
import com.db.reflex.messages.serialize.NVPairSerialize;
import com.db.reflex.reflexIIutils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Rule implements Comparable, Cloneable {
    public static final String NEW = "New";
    public static final String SAVED = "Saved";
    public static final String SCHEDULED = "Scheduled";
    public static final String EXECUTED = "Executed";
    public static final String NOT_EXECUTED = "Not Executed";
    public static final String OBSOLETE = "Obsolete";
    public static final String INVALID = "Invalid";
    public static final String DELETED = "Marked for deletion";

    private String title;
    private Date expectedDate;
    /**
     * Transient, so it is rebuilt from _cond by getCondition.
     */
    private transient Condition cond;
    private String _cond;
    private Command com_2;
    private Integer id;
    private Integer scheduleID;
    private boolean enabled;
    private String status = NEW;
    private int order;

    /**
     * Shared parser for the day-month-year text used by the String constructor, with English month
     * names.
     */
    static DateFormat df = Utils.createEnglishSimpleDateFormat("dd-MMM-yyyy");


    public Rule(Integer scheduleID, Integer id, String title, Date expectedDate, Condition cond,
                Command command, int order, boolean enabled, String status) {
        this.scheduleID = scheduleID;
        this.id = id;
        this.title = title;
        this.expectedDate = expectedDate;
        this.com_2 = command;
        this.order = order;
        this.enabled = enabled;
        this.status = status;
        setCondition(cond);
    }

    public Rule(Integer scheduleID, Integer id, String title, String expectedDate, Condition cond,
                Command command, int order, boolean enabled, String status) {
        this.scheduleID = scheduleID;
        this.id = id;
        this.title = title;
        try {
            // An unparseable date leaves expectedDate null instead of failing construction.
            this.expectedDate = df.parse(expectedDate);
        } catch (java.text.ParseException e) {
        }
        this.com_2 = command;
        this.order = order;
        this.enabled = enabled;
        this.status = status;
        setCondition(cond);
    }

    public Rule(String title, Date expectedDate) {
        this.title = title;
        this.expectedDate = expectedDate;
        // Starts with an empty condition, which matches nothing until terms are added.
        setCondition(new Condition());
    }

    public Object clone() {
        // Cloning serializes to text and parses it back, so the copy holds only what that text
        // carries.
        String s = toString();
        Rule clone = (Rule) NVPairSerialize.parse(s, Rule.class);
        return clone;
    }

    public Rule() {
    }

    public String toString() {
        return NVPairSerialize.toString(this, Rule.class);
    }

    public Command getCommand() {
        return com_2;
    }

    public void setCommand(Command command) {
        this.com_2 = command;
    }

    public Condition getCondition() {
        // A parse failure surfaces here as an unchecked RuntimeException wrapping the
        // ParseException.
        if (cond == null) {
            try {
                cond = RuleParser.parseCondition(_cond);
            } catch (ParseException e) {
                throw new RuntimeException(e);
            }
        }
        return cond;
    }

    public void setCondition(Condition cond) {
        this.cond = cond;
        // cond must not be null; both forms are updated together so the text stays in step with
        // the parsed condition.
        this._cond = cond.toString();
    }

    public Date getExpectedDate() {
        return expectedDate;
    }

    public void setExpectedDate(Date expectedDate) {
        this.expectedDate = expectedDate;
    }

    public String getTitle() {
        // The returned title has every double quote removed and surrounding whitespace trimmed;
        // the stored title is unchanged.
        return title.replaceAll("\\\"", "").trim();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean matches(Set news) throws NotEnoughDataException {
        // A disabled rule returns false without evaluating the condition, so it never throws
        // NotEnoughDataException.
        return enabled && getCondition().matches(news);
    }

    public Set getUsedFigures() {
        Set s = new HashSet();
        getCondition().populateFigureSet(s);
        return s;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int compareTo(Object o) {
        Rule other = (Rule) o;
        // Orders by the order field alone, so order 2 sorts before order 5, and equal orders
        // compare as 0 whatever the id.
        return (order < other.order) ? -1 : (order == other.order) ? 0 : 1;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(Integer scheduleID) {
        this.scheduleID = scheduleID;
    }
}
