package com.novell.nds.dirxml.engine.rules.util;

/**
 * Supplies the schema syntax of an attribute to a RuleUpgrader, which uses it to refine the
 * mode of if-op-attr conditions upgraded with mode nocase.
 */
public interface SyntaxProvider
{
  /**
   * Returns the syntax ID of the named attribute: one of the syntax constants
   * {@link com.novell.nds.dconst.DConst#SYN_UNKNOWN} (0) to
   * {@link com.novell.nds.dconst.DConst#SYN_BLOB} (28). RuleUpgrader maps the ID to a compare
   * mode, for example SYN_CE_STRING to case, SYN_INTEGER to numeric and SYN_OCTET_STRING to
   * octet; a value outside 0 to 28 (such as -1 for an unknown attribute) leaves nocase.
   *
   * @param attrName
   *        Name of the attribute, as given in the name attribute of the condition.
   * @return The syntax ID of the attribute.
   */
  int getSyntax(String attrName);
}
