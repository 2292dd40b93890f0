package com.novell.nds.dirxml.engine.rules.util;

import com.novell.nds.dirxml.util.LocalizedMessageSource;
import com.novell.xsl.util.Util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DisplayString is a class that generates display strings for the conditions,
 * actions, arguments and tokens of a rules document.
 */
public class DisplayString
{
  /**
   * When null, element and attribute names are printed as is with the built-in delimiters.
   */
  private LocalizedMessageSource messageSource;

  // operation and modes used for generating conditions
  private static final String NAME ="name";
  private static final String SRC_NAME ="src-name";
  private static final String DEST_NAME ="dest-name";
  private static final String OP ="op";
  private static final String MODE ="mode";
  private static final String REGEX ="regex";
  private static final String EXPRESSION ="expression";
  private static final String REPLACE_WITH ="replace-with";
  private static final String TYPE ="type";
  private static final String XML_SPACE  ="xml:space";
  private static final String EQUAL ="equal";
  private static final String TRUE ="true";
  private static final String CHANGING_FROM ="changing-from";
  private static final String CHANGING_TO ="changing-to";
  private static final String IN_CONTAINER ="in-container";
  private static final String IN_SUBTREE ="in-subtree";
  private static final String COMPONENT ="component";
  private static final String STRUCTURED ="structured";

  // token names
  private static final String TOKEN_SUBSTRING ="token-substring";
  private static final String TOKEN_LOWER_CASE ="token-lower-case";
  private static final String TOKEN_UPPER_CASE ="token-upper-case";
  private static final String TOKEN_REPLACE_ALL ="token-replace-all";
  private static final String TOKEN_REPLACE_ONE ="token-replace-one";
  private static final String TOKEN_ESCAPE_FOR_DEST_DN ="token-escape-for-dest-dn";
  private static final String TOKEN_ESCAPE_FOR_SRC_DN ="token-escape-for-src-dn";
  private static final String TOKEN_TEXT ="token-text";

  // argument names
  private static final String ARG_ACTIONS = "arg-actions";
  private static final String ARG_STRING = "arg-string";
  private static final String ARG_VALUE = "arg-value";
  private static final String ARG_COMPONENT = "arg-component";

  // white space delimiters surrounding an action argument
  private String OPEN_ACTION;
  private String CLOSE_ACTION;

  // white space delimiters surrounding an attribute argument
  private String OPEN_ATTR_ARG;
  private String CLOSE_ATTR_ARG;

  // white space delimiters surrounding an argument
  private String OPEN_ARG;
  private String CLOSE_ARG;

  // white space delimiters surrounding a token 
  private String OPEN_TOKEN;
  private String CLOSE_TOKEN;

  // delimiters for quoted strings
  private String OPEN_QUOTE;
  private String CLOSE_QUOTE;

  // delimiter for structured strings
  private String OPEN_STRUCTURE;
  private String CLOSE_STRUCTURE;

  // delimiter for separating items in a list of arguments
  private String ARG_SEPARATOR;

  // token concatenation ("+")
  private String CONCAT_OP;


  // operation strings for 'if'
  private static final String IF ="if";
  private static final String NOT ="not-";
  private static final String ARG ="arg-";
  private static final String TOKEN ="token-";
  private static final String DO ="do-";
  private static final String MATCH ="match";
  private static final String NOT_MATCH ="not-match";

  // attributes specific to each operation or token -- that is, these attributes are not generic
  private static List specialAttrs =
    Arrays.asList(new String[] {NAME, SRC_NAME, DEST_NAME, EXPRESSION, REGEX, REPLACE_WITH});


  /**
   * DisplayString constructor creates a LocalizedMessageSource for the given locale
   * and loads the delimiters from it.
   *
   * @param locale
   *            Locale that this DisplayString should support
   */
  public DisplayString(Locale locale)
  {
    // Every delimiter comes from the resource bundle for the locale, so spacing and punctuation
    // are localized as well.
    messageSource =
      new LocalizedMessageSource("com.novell.nds.dirxml.engine.rules.util.DisplayString", locale); //$NON-NLS-1$
    OPEN_ACTION = messageSource.getMessageString("open-action"); //$NON-NLS-1$
    CLOSE_ACTION = messageSource.getMessageString("close-action"); //$NON-NLS-1$
    OPEN_ATTR_ARG = messageSource.getMessageString("open-attr-arg"); //$NON-NLS-1$
    CLOSE_ATTR_ARG = messageSource.getMessageString("close-attr-arg"); //$NON-NLS-1$
    OPEN_ARG = messageSource.getMessageString("open-arg"); //$NON-NLS-1$
    CLOSE_ARG = messageSource.getMessageString("close-arg"); //$NON-NLS-1$
    OPEN_TOKEN = messageSource.getMessageString("open-token"); //$NON-NLS-1$
    CLOSE_TOKEN = messageSource.getMessageString("close-token"); //$NON-NLS-1$
    OPEN_QUOTE = messageSource.getMessageString("open-quote"); //$NON-NLS-1$
    CLOSE_QUOTE = messageSource.getMessageString("close-quote"); //$NON-NLS-1$
    OPEN_STRUCTURE = messageSource.getMessageString("open-structure"); //$NON-NLS-1$
    CLOSE_STRUCTURE = messageSource.getMessageString("close-structure"); //$NON-NLS-1$
    ARG_SEPARATOR = messageSource.getMessageString("arg-separator"); //$NON-NLS-1$
    CONCAT_OP = messageSource.getMessageString("concat-op"); //$NON-NLS-1$
  }

  /**
   * Constructor that installs some default delimiters and uses no message source.
   */
  public DisplayString()
  {
    // With the defaults, an attribute renders as name="value" because CLOSE_ATTR_ARG is empty.
    messageSource = null;

    OPEN_TOKEN = "("; //$NON-NLS-1$
    OPEN_ARG = "("; //$NON-NLS-1$
    OPEN_ACTION = "("; //$NON-NLS-1$

    CLOSE_TOKEN = ")"; //$NON-NLS-1$
    CLOSE_ARG = ")"; //$NON-NLS-1$
    CLOSE_ACTION = ")"; //$NON-NLS-1$

    OPEN_ATTR_ARG = "="; //$NON-NLS-1$
    CLOSE_ATTR_ARG = ""; //$NON-NLS-1$

    CLOSE_QUOTE = "\""; //$NON-NLS-1$
    OPEN_QUOTE = "\""; //$NON-NLS-1$

    OPEN_STRUCTURE = "{"; //$NON-NLS-1$
    CLOSE_STRUCTURE = "}"; //$NON-NLS-1$

    ARG_SEPARATOR = ","; //$NON-NLS-1$
    CONCAT_OP = "+"; //$NON-NLS-1$
  }

  /**
   * This method returns a display string given a condition element. If a
   * message source is available, the string is formatted with it; otherwise
   * the element and operator names are used directly.
   * 
   * @param conditionElement
   *            An Element that contains the condition to retrieve display string
   *            for.
   * @return  The display string for the condition.
   */
  public String getConditionString(Element conditionElement)
  {
    // get the variable element type
    String varType;
    // The message is keyed by the element name and receives the name attribute as its single
    // parameter.
    if (messageSource != null)
    {
      Object varName[] = new Object[1];
      varName[0] = conditionElement.getAttribute(NAME);
      varType = messageSource.getMessage(conditionElement.getNodeName(), varName);
    }
    else
    {
      // For example, element if-attr with name cn gives "if-attr 'cn' ". The trailing space
      // separates it from the operator.
      varType = conditionElement.getNodeName() + " ";
      String name = conditionElement.getAttribute(NAME);
      if (name.length() != 0)
        varType += "'" + name + "' ";
    }
    
    // get the operator
    String op = conditionElement.getAttribute(OP);
    String displayMode = conditionElement.getAttribute(MODE);

    String tokenText = "";
    // concatenate the  condition attributes together
    if (op.endsWith(EQUAL)
    || op.endsWith(TRUE)
    || op.endsWith(CHANGING_FROM)
    || op.endsWith(CHANGING_TO)
    || op.endsWith(IN_CONTAINER)
    || op.endsWith(IN_SUBTREE))
    {
      if (displayMode.equals(STRUCTURED))
      {
        StringBuffer structuredTokenText = new StringBuffer();
        structuredTokenText.append(OPEN_STRUCTURE);
        // This collects every descendant component. The separator goes only between items, e.g.
        // {given="Jo",surname="Li"} with the default delimiters.
        NodeList nodeList = conditionElement.getElementsByTagName(COMPONENT);
        int i = 0;
        Element component = (Element) nodeList.item(i++);
        while (component != null)
        {
          structuredTokenText.append(component.getAttribute(NAME));
          structuredTokenText.append(OPEN_ATTR_ARG);
          structuredTokenText.append(OPEN_QUOTE);
          structuredTokenText.append(Util.getXSLStringValue(component));
          structuredTokenText.append(CLOSE_QUOTE);
          structuredTokenText.append(CLOSE_ATTR_ARG);
          component = (Element) nodeList.item(i++);
          if (component != null)
            structuredTokenText.append(ARG_SEPARATOR);
        }
        structuredTokenText.append(CLOSE_STRUCTURE);
        tokenText = structuredTokenText.toString();
      }
      else
      {
        tokenText = new StringBuffer()
          .append(OPEN_QUOTE)
          .append(Util.getXSLStringValue(conditionElement))
          .append(CLOSE_QUOTE)
          .toString();
      }
    }
    // special case for regex
    if (op.endsWith(EQUAL) && displayMode.equals(REGEX))
    {
      if (op.startsWith(NOT))
        op = NOT_MATCH;
      else
        op = MATCH;
    }
    // The op is translated only after the regex substitution, so match and not-match need their
    // own message entries.
    op = getMessageString(op);

    if (messageSource != null)
    {
      Object ifArgs[] = new Object[3];
      ifArgs[0] = varType;
      ifArgs[1] = op;
      ifArgs[2] = tokenText;

      // The if message takes three parameters. Trimming removes pattern whitespace left when
      // tokenText is empty.
      return messageSource.getMessage(IF, ifArgs).trim();
    }
    else
    {
      // For example: "if-attr 'cn' equal "Jo"". A space is added before tokenText only when it is
      // non-empty.
      String result = varType + op;
      if (tokenText.length() != 0)
        result += " " + tokenText;
      return result.trim();
    }
  }

  /**
   * This method returns a display string given a token element. If a
   * message source is available, the token name is translated with it;
   * otherwise the original name is used.
   * 
   * @param tokenElement
   *            An Element that contains the token to retrieve the display name
   *            from.
   * @return  The display string for the token.
   */
  public String getTokenString(Element tokenElement)
  {
    StringBuffer tokenText = new StringBuffer();
    String token = tokenElement.getNodeName();

    // If this is a token-text token, just print the text within quotes
    if (token.equals(TOKEN_TEXT))
    {
      boolean suppress = false;

      tokenText.append(OPEN_QUOTE);

      // EXCEPTION:  if the token represents a password, then suppress printing the value
      Node parentArg = tokenElement.getParentNode();
      if ((parentArg != null) && parentArg.getNodeName().equals(ARG_STRING))
      {
        Node parentAction = parentArg.getParentNode();
        if ((parentAction != null) && ((parentAction.getNodeName().equals(DO + "set-dest-password") //$NON-NLS-1$
        || (parentAction.getNodeName().equals(DO + "set-src-password"))))) //$NON-NLS-1$
        {
          suppress = true;
          tokenText.append("-- suppressed --");
        }
      }
      if (!suppress)
        tokenText.append(Util.getXSLStringValue(tokenElement));
      tokenText.append(CLOSE_QUOTE);
    }
    else
    {
      // Other tokens render as name(args,tokens). For example, token-lower-case holding token-text
      // Ab gives token-lower-case("Ab").
      tokenText.append(getMessageString(token));
      tokenText.append(OPEN_TOKEN);
      String argsString = getArgsString(tokenElement);
      tokenText.append(argsString);
      String tokensString = getTokensString(tokenElement);
      // The separator is added only when both parts are non-empty, so there is no leading or
      // trailing comma.
      if (tokensString.length() != 0)
      {
        if (argsString.length() != 0)
          tokenText.append(ARG_SEPARATOR);
        tokenText.append(tokensString);
      }
      tokenText.append(CLOSE_TOKEN);
    }

    return tokenText.toString();
  }
  
  /**
   * This method returns a display string given an argument element. If a
   * message source is available, the argument name is translated with it;
   * otherwise the original name is used.
   * 
   * @param argElement
   *            An Element that contains the argument to retrieve the display name
   *            from.
   * @return  The display string for the argument.
   */
  public String getArgString(Element argElement)
  {
    StringBuffer argText = new StringBuffer();
    String arg = argElement.getNodeName();
    // arg-value and arg-string print only their tokens, with no name or parentheses. An empty
    // token list prints as an empty quoted string.
    if (arg.equals(ARG_VALUE) || arg.equals(ARG_STRING))
    {
      // Only arg-value with type structured is shown as components. arg-string is always a plain
      // token list.
      if (arg.equals(ARG_VALUE) && argElement.getAttribute(TYPE).equals(STRUCTURED))
      {
        argText.append(OPEN_STRUCTURE);
        NodeList nodeList = argElement.getElementsByTagName(ARG_COMPONENT);
        int i = 0;
        Element component = (Element) nodeList.item(i++);
        while (component != null)
        {
          argText.append(component.getAttribute(NAME));
          argText.append(OPEN_ATTR_ARG);
          String tokenText = getTokensString(component);
          if (tokenText.length() != 0)
            argText.append(tokenText);
          else
          {
            argText.append(OPEN_QUOTE);
            argText.append(CLOSE_QUOTE);
          }
          argText.append(CLOSE_ATTR_ARG);
          component = (Element) nodeList.item(i++);
          if (component != null)
            argText.append(ARG_SEPARATOR);
        }
        argText.append(CLOSE_STRUCTURE);
      }
      else
      {
        // format up the token list that is the argument child of this argument element
        String tokenText = getTokensString(argElement);
        if (tokenText.length() != 0)
          argText.append(tokenText);
        else
        {
          argText.append(OPEN_QUOTE);
          argText.append(CLOSE_QUOTE);
        }
      }
    }
    else
    {
      argText.append(getMessageString(arg));
      argText.append(OPEN_ARG);

      // is this an action list? -- this is a very special case that needs to be treated separately
      if (arg.equals(ARG_ACTIONS))
      {
        argText.append(getActionsString(argElement));
      }
      else
      {
        String argsString = getArgsString(argElement);
        argText.append(argsString);
        String tokensString = getTokensString(argElement);
        if (tokensString.length() != 0)
        {
          if (argsString.length() != 0)
            argText.append(ARG_SEPARATOR);
          argText.append(tokensString);
        }
      }
      argText.append(CLOSE_ARG);
    }

    return argText.toString();
  }

  /**
   * This method translates an action element to an meaningful display string.
   * 
   * @param actionElement
   *            An Element that is the action to translate to a description.
   * @return  The display string of the action element.  Without a message source,
   * the action name is used.
   */
  public String getActionString(Element actionElement)
  {
    // get the action element type
    StringBuffer actionText = new StringBuffer(getMessageString(actionElement.getNodeName()));
    actionText.append(OPEN_ACTION);
    actionText.append(getArgsString(actionElement));
    actionText.append(CLOSE_ACTION);

    return actionText.toString();
  }

  /**
   * Formats all the attributes in an element.  That is, all of the attributes of the element are
   * formatted up, followed by the argument child elements.  Some of the attributes are 
   * special and are placed ahead of the normal attributes.
   * 
   * @param argsElement
   *            An element for which the list of arguments should be created.
   * @return  A string that contains all the attributes of the element, as well as any arguments
   * that are contained within the element.
   */
  public String getArgsString(Element argsElement)
  {
    NamedNodeMap map = argsElement.getAttributes();
    StringBuffer argsString = new StringBuffer();

    // order the attributes in this element
    Iterator specialAttrsIter = specialAttrs.iterator();
    while (specialAttrsIter.hasNext())
    {
      String attrKey = (String) specialAttrsIter.next();
      Node node = map.getNamedItem(attrKey);
      if (node != null)
      {
        if (argsString.length() != 0)
          argsString.append(ARG_SEPARATOR);
        argsString.append(OPEN_QUOTE);
        argsString.append(node.getNodeValue());
        argsString.append(CLOSE_QUOTE);
      }
    }

    int i = 0;
    Node node = map.item(i++);
    while (node != null)
    {
      String key = node.getNodeName();
      // if the key is in the special list ignore it here
      if (!specialAttrs.contains(key))
      {
        // if the key is xml:space then ignore it
        if (!key.equals(XML_SPACE))
        {
          String op = getMessageString(key);
          if (argsString.length() != 0)
            argsString.append(ARG_SEPARATOR);
          argsString.append(op);
          argsString.append(OPEN_ATTR_ARG);
          argsString.append(OPEN_QUOTE);
          argsString.append(node.getNodeValue());
          argsString.append(CLOSE_QUOTE);
          argsString.append(CLOSE_ATTR_ARG);
        }
      }
      node = map.item(i++);
    }

    // get any arguments that are in this element and add them to the string
    Node node1 = argsElement.getFirstChild();
    while (node1 != null)
    {
      if (node1.getNodeType() == Node.ELEMENT_NODE)
      {
        // is it an arg element?
        if (node1.getNodeName().startsWith(ARG))
        {
          if (argsString.length() != 0)
            argsString.append(ARG_SEPARATOR);
          argsString.append(getArgString((Element) node1));
        }
      }
      node1 = node1.getNextSibling();
    }
    return argsString.toString();
  }

  /**
   * Formats all the tokens in an element as well as substrings.  Substring means tokens that
   * are contained with a token argument to another token.
   * 
   * @param tokenElement
   *            An element that contains the list of tokens to create a token list for.
   * @return  A list of the formatted strings of each of the tokens.
   */
  public String getTokensString(Element tokenElement)
  {
    StringBuffer tokenString = new StringBuffer();
    // get any tokens that are in this element and add them to the string
    Node node = tokenElement.getFirstChild();
    while (node != null)
    {
      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
        // Sibling tokens are joined with CONCAT_OP, e.g. "a"+"b" with the default delimiters.
        if (node.getNodeName().startsWith(TOKEN))
        {
          if (tokenString.length() != 0)
            tokenString.append(CONCAT_OP);
          tokenString.append(getTokenString((Element) node));
        }
      }
      node = node.getNextSibling();
    }
    return tokenString.toString();
  }

  /**
   * This method translates a set of action elements to an meaningful display string.
   * 
   * @param argActionsElement
   *            An Element that has various actions contained therein.
   * @return  A list of the actions decoded into a formatted string and separated by the argument separator.
   */
  public String getActionsString(Element argActionsElement)
  {
    StringBuffer actionsString = new StringBuffer();

    // get any actions that are in this element and add them to the string
    Node node = argActionsElement.getFirstChild();
    while (node != null)
    {
      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
        // Only children whose name starts with "do-" are shown, separated by ARG_SEPARATOR.
        if (node.getNodeName().startsWith(DO))
        {
          if (actionsString.length() != 0)
            actionsString.append(ARG_SEPARATOR);
          actionsString.append(getActionString((Element) node));
        }
      }
      node = node.getNextSibling();
    }
    return actionsString.toString();
  }

  /**
   * Retrieve a message string from the message source or returns the message parameter itself if the messageSource is not available.
   * 
   * @param message
   *            the name of the message to retrieve
   * @return  returns the name of the message.  If a message source is present, then it is used to return the appropriate value.
   */
  private String getMessageString(String message)
  {
    // Without a message source the key itself is the display text, so element and attribute names
    // appear unchanged.
    if (messageSource != null)
      return messageSource.getMessageString(message);
    else
      return message;
  }
}
