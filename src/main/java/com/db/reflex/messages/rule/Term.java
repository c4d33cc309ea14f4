/*
 * A chain of factors joined by * or / that evaluates by recursion, so each term combines its own
 * factor with the value of the whole rest of the chain: a / b / c gives a / (b / c).
 */
package com.db.reflex.messages.rule;

import java.util.Set;

public class Term {
	Factor fac;
	String op;
	Term next;

	public String toString() {
		StringBuffer buff = new StringBuffer();
		toString( buff );
		return buff.toString();
	}
	
	public Term( Factor f ) {
		fac = f;
	}

	public void addTerm( String oper, Term n ) {
		op = oper;
		next = n;		
	}

    public Comparable evaluate( Set news ) throws NotEnoughDataException {
    	Comparable c = fac.evaluate( news );
    	if( op != null )
		{
			// Arithmetic needs numbers on both sides, so a null factor value stops the chain here
			// instead of casting null.
			if( c == null )
				throw new NotEnoughDataException();

    		return arith( (Number)c, news );
	    }

    	return c;
    }
    
	public void populateFigureSet( Set s ) {
		fac.populateFigureSet( s );
		
		if( op != null )
			next.populateFigureSet( s );
	}
    
    /**
     * Any operator other than "*" divides. The result is a Double if either side is a Double,
     * otherwise a Long: 7 / 2 gives 3, but 7 / 2.0 gives 3.5.
     */
    private Comparable arith( Number n1, Set news ) throws NotEnoughDataException {
    	Number n2 = (Number)next.evaluate( news );
		if( n2 == null )
			throw new NotEnoughDataException();

		if( n1 instanceof Double || n2 instanceof Double )
			return op.equals( "*" ) ? 
				new Double( n1.doubleValue() * n2.doubleValue() ) :
					new Double( n1.doubleValue() / n2.doubleValue() );
		else		
			return op.equals( "*" ) ? 
				new Long( n1.longValue() * n2.longValue() ) :
					new Long( n1.longValue() / n2.longValue() );
    }

	public void toString( StringBuffer buff ) {
		// See about brackets
		boolean nestedExp = false;
		// Only an ExpSimple factor is bracketed, so its grouping survives when the text is
		// printed.
		if( fac instanceof ExpSimple )
			nestedExp = true;

		if( nestedExp )
			buff.append( '(' );
		
		fac.toString( buff );
		
		if( nestedExp )
			buff.append( ')' );
						
		if( next != null ) {
			buff.append( ' ' );
			buff.append( op );
			buff.append( ' ' );
			next.toString( buff );
		}
	}
}
