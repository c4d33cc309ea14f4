/*
 * Holds a named list of template commands. Templates order among themselves by name. Adding or
 * deleting a command builds a new array and swaps it in rather than changing the old one.
 */
package com.db.reflex.messages.scheduler;

import com.db.reflex.messages.command.TemplateCommand;

import java.util.Arrays;

public class Template implements Comparable
{
    String templateName;
    TemplateCommand[] commands;
    
    public Template()
    {
    }

    public Template(String name, TemplateCommand[] commands)
    {
	this.templateName = name;
	this.commands = commands;    
    }
    
    /**
     * Deep copy: each command is cloned into a fresh array, so edits to the copy's commands leave
     * this template's commands untouched; every slot must be non-null.
     */
    public Object clone()
    {
        TemplateCommand[] copies = new TemplateCommand[commands.length];
        for(int i = 0; i<copies.length; i++)
        {
            copies[i] = (TemplateCommand)commands[i].clone();
        }
        return new Template(templateName, copies);
    }

    /**
     * Orders by name alone; o must be a Template, and both names must be non-null.
     */
    public int compareTo(Object o)
    {
	return templateName.compareTo(((Template)o).templateName);
    }

    public TemplateCommand[] getCommands()
    {
	return commands;
    }

    public String getName()
    {
	return templateName;
    }

    /**
     * Appends the command and then re-sorts, so insertion order is lost. The commands must be
     * mutually comparable, or Arrays.sort throws ClassCastException.
     */
    public void addCommand(TemplateCommand command)
    {
	TemplateCommand[] newCommands = new TemplateCommand[commands.length+1];
	System.arraycopy(commands, 0, newCommands, 0, commands.length);
	newCommands[commands.length] = command;
	Arrays.sort(newCommands);
	commands = newCommands;
    }

    /**
     * Example: with three commands and pos 1, slot 0 is copied, then slot 2 moves into slot 1,
     * leaving two; pos must lie in 0..length-1.
     */
    public void deleteCommand(int pos)
    {
	TemplateCommand[] newCommands = new TemplateCommand[commands.length-1];
	System.arraycopy(commands, 0, newCommands, 0, pos);
	System.arraycopy(commands, pos+1, newCommands, pos, commands.length-pos-1);
	commands = newCommands;
    }

    /**
     * Leaves commands null, so setCommands must come before addCommand, deleteCommand, getCommand
     * or clone.
     */
    public Template(String templateName)
    {
	this.templateName = templateName;
    }
     
    public void setCommands(TemplateCommand[] commands)
    {
	this.commands = commands;
    }

    public void setTemplateName(String templateName)
    {
	this.templateName = templateName;
    }

    /**
     * Linear scan that returns the first command whose task id matches, or null when none does.
     */
    public TemplateCommand getCommand(int taskID)
    {
	for(int i=0; i<commands.length; i++)
	{
	    TemplateCommand command = commands[i];
	    if(command.getTaskID()==taskID)
		return command;
	}
	return null;
    }
}
