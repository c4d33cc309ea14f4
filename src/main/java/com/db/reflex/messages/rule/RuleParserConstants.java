/*
 * Token kind numbers and their display images for the rule grammar; each kind constant is the
 * index of its image in tokenImage.
 */
package com.db.reflex.messages.rule;

public interface RuleParserConstants {

  int EOF = 0;
  int OR = 5;
  int AND = 6;
  int NOT = 7;
  int COMPAREOP = 8;
  int ARITHOPADD = 9;
  int ARITHOPMULT = 10;
  int IN = 11;
  int BETWEEN = 12;
  int NULL = 13;
  int IS = 14;
  int BOOLEAN = 15;
  int OUTERJOIN = 16;
  int STRING = 17;
  int NAME = 18;
  int DATE = 19;
  int NUM = 20;
  int COMMAND = 21;
  int TITLE = 22;

  int DEFAULT = 0;

  /**
   * Index order matters: OR is 5, and tokenImage[5] is <OR>. Entries 1 to 4 are the whitespace
   * characters, and the last four are the literal punctuation.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<OR>",
    "<AND>",
    "<NOT>",
    "<COMPAREOP>",
    "<ARITHOPADD>",
    "<ARITHOPMULT>",
    "\"IN\"",
    "\"BETWEEN\"",
    "\"NULL\"",
    "\"IS\"",
    "<BOOLEAN>",
    "\"(+)\"",
    "<STRING>",
    "<NAME>",
    "<DATE>",
    "<NUM>",
    "<COMMAND>",
    "<TITLE>",
    "\":\"",
    "\"(\"",
    "\")\"",
    "\",\"",
  };

}
