/*
 * A quoted string operand in rule expressions: it evaluates to its text whatever figure set is
 * passed, adds no figures and prints itself back inside single quotes.
 */
package com.db.reflex.messages.rule;

import java.util.Set;

public class StringConstant implements Var {
	String constval;
	
	public String toString() {
		return constval;
	}
	
	public StringConstant( String s ) {
		// Removes every single quote, so the input 'EUR' is stored as EUR.
		constval = s.replaceAll( "'", "" );
	}
	
    public void setSign( String sign ) {
    	throw new UnsupportedOperationException( "Strings dont have sign stupid" );
    }
    
    public Comparable evaluate( Set news ) {    	
    	return constval;
    }
    
    public void populateFigureSet( Set s ) {
    }   	

	public void toString( StringBuffer buff ) {
		buff.append( '\'' );
		buff.append( constval );
		buff.append( '\'' );
	}
}
