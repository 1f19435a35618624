package com.eldatra.common.persistence2.export;

/**
 * How to handle situations where imported objects have problems.
 */
public enum ImportProblemBehaviorEnum
{
    /**
     * The first value imports an object only when no object in the batch has problems; the second
     * imports each object regardless of problems in the others.
     */
    IMPORT_OBJECT_ONLY_IF_NO_OTHERS_HAVE_PROBLEMS, IMPORT_OBJECT_EVEN_IF_OTHERS_HAVE_PROBLEMS;
}
