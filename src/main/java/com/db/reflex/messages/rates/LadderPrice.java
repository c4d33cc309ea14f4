/*
 * Holds a ladder's name, a tradeable flag, a core flag and a list of alert strings. The class
 * never changes the alert array in place. Adding and removing build a new array under the object
 * lock and then replace the field.
 */
package com.db.reflex.messages.rates;

/**
 * A class to hold price data extracted from a ladder Orders can be placed and
 * traded against it such that the actual price data cannot be seen.
 *
 *
 */

public class LadderPrice implements Cloneable {

    protected String ladderName;
    protected boolean tradeable;
    protected String[] alerts;
    private boolean core;

    public LadderPrice() {}

    /**
     * The copy shares the same alerts array as this object; this holds up because the class only
     * ever replaces that array, never edits it.
     */
    public Object clone() {
        LadderPrice lp = new LadderPrice();
        lp.setLadderName(this.getLadderName());
        lp.setTradeable(this.isTradeable());
        lp.setAlerts(this.getAlerts());
        lp.setCore(this.getCore());
        return lp;
    }

    public LadderPrice(String name, boolean core) {
        this.ladderName = name;
        this.core=core;
    }

    public String getLadderName() {
        return ladderName;
    }
    public void setLadderName(String ladderName) {
        this.ladderName = ladderName;
    }

    public String[] getAlerts() {
        return alerts;
    }

    public synchronized void setAlerts(String[] alerts) {
        this.alerts = alerts;
    }

    public boolean isTradeable() {
        return tradeable;
    }
    public void setTradeable(boolean tradeable) {
        this.tradeable = tradeable;
    }


    public boolean getCore(){
     return core;}

    public void setCore(boolean core){
     this.core=core;
    }

    /**
     * Skips a string already present, so adding "Owner" four times leaves one entry, as main
     * shows. A null string, by contrast, is appended again on every call.
     */
    public synchronized void setAddAlert(String string) {
        String[] n;
	if(alerts==null){
	  n = new String[] {string};
	}else {
	 for (int i = 0; i < alerts.length; i++) {
		if(alerts[i]!=null)if (alerts[i].equals(string)) {
		 return;
		}
	}

	n = new String[alerts.length + 1];
	for (int i = 0; i < alerts.length; i++) {
	  n[i] = alerts[i];
	}
	n[alerts.length] = string;
	}
          alerts = n;
    }

    public synchronized void removeAlert(String string){

	if(alerts!=null)if(alerts.length>0) {

        boolean fnd=false;

         for(int i=0;i<alerts.length;i++){
	  if(alerts[i]!=null)if(alerts[i].equals(string)) {
	     fnd=true;
	   }
	}

	// if did not find string to remove then simply return
	if(!fnd) return;

	// The new array is one shorter and takes, in order, every non-null entry not equal to the
	// string.
	String[] n=new String[alerts.length-1];
	int pos=0;
	for(int i=0;i<alerts.length;i++) {
	   if(alerts[i]!=null)if(!alerts[i].equals(string)) {
	     n[pos++]=alerts[i];
	   }
	}
	alerts=n;
	}
    }

    /**
     * Leaves an empty array, not null, so getAlerts().length is 0 afterwards.
     */
    public void clearAlerts() {
	alerts=new String[0];
    }

   public static void main(String[]args){
	 LadderPrice lp=new LadderPrice();
	 lp.setAddAlert("Owner");
	 lp.setAddAlert("Owner");
	 lp.setAddAlert("Owner");
	 lp.setAddAlert("Owner");

	 for(int i=0;i<lp.getAlerts().length;i++){
	   System.out.println(lp.getAlerts()[i]);
	 }


   }
}
