/*
 * Message carrying template updates: changed templates travel as whole Template objects, while
 * removed ones are given only as strings.
 */
package com.db.reflex.messages.scheduler;

import com.db.reflex.messages.HeadedMessage;

public class TemplateCarrier extends HeadedMessage
{
    private Template[] templatesChanged;
    private String[] templatesRemoved;

    /**
     * Getters and setters pass the arrays by reference, so the caller and the message share them.
     */
    public Template[] getTemplatesChanged()
    {
        return templatesChanged;
    }

    public void setTemplatesChanged(Template[] templatesChanged)
    {
        this.templatesChanged = templatesChanged;
    }

    public String[] getTemplatesRemoved()
    {
        return templatesRemoved;
    }

    public void setTemplatesRemoved(String[] templatesRemoved)
    {
        this.templatesRemoved = templatesRemoved;
    }
}
