/*
 * Splits one string at commas into a list of items and drops any whitespace that touches a comma.
 * The constructor does all the work, so the list is fixed once it is built and callers can only
 * read it back through the iterator.
 */
package garrilor;

import java.util.ArrayList;
import java.util.Iterator;

/*============================= CommaSeparatedList =========================*/
/**
 * A comma separated list, treats any whitespace around the comma as noise.
 */
public class CommaSeparatedList {

    public static final String COPYRIGHT_NOTICE =
        "(c) Copyright IBM Corporation 2005, 2009"; //$NON-NLS-1$


    public static final String SCCSID =
        "@(#) com.ibm.mq.tools.ras/src/garrilor/CommaSeparatedList.java, clienttools, k000, k000-L090724  1.2 09/04/11 08:05:50"; //$NON-NLS-1$

    public static final String LONG_COPYRIGHT_STRING =
        "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    
    private ArrayList items = new ArrayList();    
    
    public CommaSeparatedList(String list)
    {
    
    	// The regex removes only whitespace next to a comma, so "a , b,c" gives a, b and c, but a
    	// space before the first item or after the last one stays. String.split drops trailing
    	// empty items, so "a,b," gives two items, while an empty input gives one empty item.
    	String[] tokens = list.split("\\s*,\\s*");
    	
    	for (int i=0; i<tokens.length; i++)
    	{
    		items.add( tokens[i] );
    	}    	
    }
    
    /**
     * The raw iterator yields the String tokens in input order, so callers must cast each element.
     */
    public Iterator iterator()
    {
    	return items.iterator();
    }
    
    
}  /* end class CommaSeparatedList */
