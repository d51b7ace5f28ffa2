// Stand-in for Aria's AbsNormalEntity: the base type of a task's record.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
