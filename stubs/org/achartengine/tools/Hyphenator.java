// Stands in for the achartengine chart library (org.achartengine), which is not served: a small
// working replacement with only the members this app calls.
package org.achartengine.tools;

import java.util.Vector;

/** Splits Russian and Latin words into the parts a line may break between. */
public class Hyphenator
{
  private static final String VOWELS = "аеёиоуыэюяaeiouy";
  /** Letters that never start a part. */
  private static final String NO_BREAK_BEFORE = "йьъ";

  /**
   * Breaks before a consonant that is followed by a vowel, once the part so far has a vowel:
   * "тарифы" gives "та", "ри", "фы". A word with no such place comes back whole.
   */
  public Vector<String> hyphenateWord(String word)
  {
    Vector<String> particles = new Vector<String>();
    String lower = word.toLowerCase();
    int start = 0;
    boolean hasVowel = false;
    for (int i = 0; i < lower.length(); i++)
    {
      char c = lower.charAt(i);
      boolean breakHere = hasVowel && i + 1 < lower.length() && VOWELS.indexOf(c) < 0 && NO_BREAK_BEFORE.indexOf(c) < 0 && Character.isLetter(c) && VOWELS.indexOf(lower.charAt(i + 1)) >= 0;
      if (breakHere)
      {
        particles.add(word.substring(start, i));
        start = i;
        hasVowel = false;
      }
      hasVowel = hasVowel || VOWELS.indexOf(c) >= 0;
    }
    particles.add(word.substring(start));
    return particles;
  }
}
