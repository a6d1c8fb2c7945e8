/*
 * Builds SQL text fragments from string arrays. createInClauses cuts the input into chunks of at
 * most MAX_INTEGERS values. Each chunk goes through createSingleClause, which joins the values
 * with getSeparatedList and wraps them with bracket. Small checks count parentheses or double
 * quotes through getNumberOfSubStrings. All methods are static and keep no state.
 */
package com.norbevia.jsmcommon.util;

/**
 * The SQLParserUtils class provides helper methods for SQL parsing.
 * 
 */
public class SQLParserUtils
{
    public static final char [] TERMINATORS = {',',' ','.','=',')','('};
    public static final String COMMA = new String(new char[]{TERMINATORS[0]});
    public static final String SPACE = new String(new char[]{TERMINATORS[1]});
    public static final String DOT = new String(new char[]{TERMINATORS[2]});
    public static final String EQUALS = new String(new char[]{TERMINATORS[3]});
    /**
     * OPEN takes index 5 and CLOSE takes index 4 because TERMINATORS lists ')' before '('.
     */
    public static final String OPEN = new String(new char[]{TERMINATORS[5]});
    public static final String CLOSE = new String(new char[]{TERMINATORS[4]});
    public static final String QUERY = "?";
    public static final String GT = ">";
    public static final String LT = "<";
    public static final char QUOTE = '\'';
    /**
     * Largest number of values placed in one IN list; createInClauses starts a new clause after
     * this many.
     */
    private static final int MAX_INTEGERS = 1000;

    protected static boolean areBracketsMatched(String string)
    {
        // Compares counts only, so order is not checked: ")(" passes as matched.
        return getNumberOfSubStrings("(",string) == getNumberOfSubStrings(")",string);
    }

    protected static boolean areQuotesEven(String string)
    {
        // Counts double quotes only; the single QUOTE char that getSeparatedList writes is not
        // counted here.
        return getNumberOfSubStrings("\"",string)%2 == 0;
    }

    public static String[] createInClauses(String[] sourceStrings, boolean quoteStrings)
    {
        int full_loops = sourceStrings.length/MAX_INTEGERS;
        int remaining = sourceStrings.length%MAX_INTEGERS;
        
        // One clause per full chunk plus one for any remainder. For example, 2500 values give 2
        // full chunks with 500 left, so 3 clauses; 2000 values give exactly 2; an empty array
        // gives none.
        String [] clauses = new String[remaining==0?full_loops:full_loops+1];
        
        for (int i=0; i < full_loops; i++)
        {
            String [] full_loop = new String[MAX_INTEGERS];
            System.arraycopy(sourceStrings,MAX_INTEGERS*i,full_loop,0,MAX_INTEGERS);
            clauses[i] = createSingleClause(full_loop,quoteStrings);
        }
        
        if (remaining != 0)
        {
            String [] partial_loop = new String[remaining];
            // The last chunk starts at (clauses.length-1)*MAX_INTEGERS, which equals
            // full_loops*MAX_INTEGERS here, e.g. offset 2000 for 2500 values.
            System.arraycopy(
                sourceStrings,
                (clauses.length-1)*MAX_INTEGERS,
                partial_loop,
                0,
                remaining);
            clauses[clauses.length-1] = createSingleClause(partial_loop,quoteStrings);
        }
        
        return clauses;
    }

    public static String[] createInClauses(String fieldName, String[] sourceStrings, boolean quoteStrings)
    {
        int full_loops = sourceStrings.length/MAX_INTEGERS;
        int remaining = sourceStrings.length%MAX_INTEGERS;
        
        String [] clauses = new String[remaining==0?full_loops:full_loops+1];
        
        for (int i=0; i < full_loops; i++)
        {
            String [] full_loop = new String[MAX_INTEGERS];
            System.arraycopy(sourceStrings,MAX_INTEGERS*i,full_loop,0,MAX_INTEGERS);
            // Chunking matches the other overload, but each clause is prefixed with the field name
            // between spaces, e.g. " id IN(1, 2)".
            clauses[i] = SPACE + fieldName + SPACE +
                createSingleClause(full_loop,quoteStrings);
        }
        
        if (remaining != 0)
        {
            String [] partial_loop = new String[remaining];
            System.arraycopy(
                sourceStrings,
                (clauses.length-1)*MAX_INTEGERS,
                partial_loop,
                0,
                remaining);
            clauses[clauses.length-1] = SPACE + fieldName + SPACE +
                createSingleClause(partial_loop,quoteStrings);
        }
        
        return clauses;
    }

    private static String createSingleClause(String [] source, boolean quoteStrings)
    {
        String list = getSeparatedList(source,COMMA+SPACE,quoteStrings);
        list = bracket(list);
        // No space follows IN, so {"a","b"} with quoting gives "IN('a', 'b')".
        return "IN" + list;
    }

    public static String getSeparatedList(String[] list_contents,
            String separator, boolean quoteStrings)
    {
        StringBuffer buffer = new StringBuffer();
        for (int x = 0; x<list_contents.length; x++)
        {
            // The separator goes only between items, never before the first or after the last.
            if (x != 0)
            {
                buffer.append(separator);
            }
            if(quoteStrings)
            {
                buffer.append(QUOTE);
                buffer.append(list_contents[x]);
                buffer.append(QUOTE);
            }
            else
                buffer.append(list_contents[x]);
        }

        return buffer.toString();
    }

    public static String bracket(String to_bracket)
    {
        // Null or whitespace-only text is returned unchanged, so an empty list never becomes "()".
        if ((to_bracket == null) || (to_bracket.trim().equals("")))
            return to_bracket;

        StringBuffer buffy = new StringBuffer();

        buffy.append(OPEN);
        buffy.append(to_bracket);
        buffy.append(CLOSE);

        return buffy.toString();
    }

    private static int getNumberOfSubStrings(String sub_string, String main_string)
    {
        int number_matches = 0;
        int position = main_string.indexOf(sub_string);

        while (position != -1 )
        {
            // Searching resumes after the whole match, so matches never overlap: "aaa" holds one
            // "aa", not two.
            position = main_string.indexOf(sub_string,position+sub_string.length());
            number_matches++;
        }

        return number_matches;
    }
}
