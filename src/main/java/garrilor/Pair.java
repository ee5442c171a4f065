/*
 * Holds two strings that are set once at construction and read back through getS1 and getS2.
 * MqIniFile stores a queue manager name as the first string and its data path as the second.
 */
package garrilor;

/**
 * Basic name/value pair class.
 *
 */
public class Pair {

    public static final String SHORT_COPYRIGHT_STRING =
        "(c) Copyright IBM Corporation 2005, 2008"; //$NON-NLS-1$
    
    public static final String SCCSID =
        "@(#) com.ibm.mq.tools.ras/src/garrilor/Pair.java, clienttools, k000, k000-L090724  1.2 09/03/28 08:03:17"; //$NON-NLS-1$
    
    public static final String LONG_COPYRIGHT_STRING =
        "Licensed Materials - Property of IBM 63H9336 (c) Copyright IBM Corp. 2005, 2008. All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * There are no setters, so both values stay as constructed, null included.
     */
    private String s1;
    private String s2;

    public Pair(String s1, String s2)
    {
        this.s1 = s1;
        this.s2 = s2;
    }
    
    public String getS1()
    {
        return s1;
    }
    
    public String getS2()
    {
        return s2;
    }
    


}
