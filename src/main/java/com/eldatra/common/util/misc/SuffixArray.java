/*
 * Builds a suffix array, with every start index sorted by the suffix beginning there, and finds
 * exact substrings by binary search. Suffixes starting with the query lie next to each other, so
 * occurences finds one, steps back to the first and collects forward. For "banana" and "an" the
 * order is a, ana, anana, banana, na, nana, giving [3, 1], in suffix order rather than text order.
 */
package com.eldatra.common.util.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class builds a simple suffix array that only supports querying for exact occurrences.
 */
public class SuffixArray {
    private String m_s;
    private SubStr[] m_subStrs;
    public SuffixArray(String s) {
        m_s = s;
        build();
    }
    public List<Integer> occurences(String q) {
        int min = 0;
        int max = m_subStrs.length-1; 
        boolean found = false;
        int mid = -1;
        while (!found && min <= max) {
            mid = (max+min)/2;
            int c = m_subStrs[mid].compare(q);
            if (c < 0) {
                min = mid+1; 
            } else if (c >0) {
                max = mid-1;
            } else { // found an occurrence; step back to the first one
                while (--mid >= 0 && m_subStrs[mid].compare(q) ==0);
                mid++;
                found = true;
            }
        }
        List<Integer> out = new ArrayList<>();
        if (!found) return out;
        out.add(Integer.valueOf(m_subStrs[mid].m_start));
        for (mid++; mid < m_subStrs.length && m_subStrs[mid].compare(q)==0; mid++) {
            out.add(Integer.valueOf(m_subStrs[mid].m_start));
        }
        return out;
    }
    // construct a sorted set of suffixes, each referenced by its start index
    private void build() {
        m_subStrs = new SubStr[m_s.length()];
        for (int i = 0; i < m_subStrs.length; i++) {
            m_subStrs[i] = new SubStr(i);
        }
        // A null comparator sorts by compareTo, which builds two whole suffix strings per
        // comparison.
        Arrays.sort(m_subStrs,null);
    }
    // just a lexicographic reference
    private class SubStr implements Comparable<SubStr> {
        int m_start;
        SubStr(int s) {
            m_start = s;
        }
        /**
         * Trims the suffix to the query's length, so zero means the suffix starts with the query;
         * a shorter suffix that is a prefix of the query sorts below it.
         */
        int compare(String s) {
            return m_s.substring(m_start, Math.min(m_start+s.length(), m_s.length())).compareTo(s);
        }
        @Override
        public int compareTo(SubStr o) {
            return m_s.substring(m_start).compareTo(m_s.substring(o.m_start));
        }
    }
    public static void main(String[] args) throws Exception {
        SuffixArray sa = new SuffixArray(args[0]);
        List<Integer> occurs = sa.occurences(args[1]);
        for (Integer occurrence : occurs) {
            int i2 = occurrence;
            System.out.println(i2+" "+args[0].substring(i2));
        }
    }
}
