/*
 * Maps five emoji constants to strings used as their JSON form via the @JsonValue toString, with
 * fromString reading them back.
 */
package com.bratatro.mooservice.data;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonValue;

@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public
enum Emoji {

   Unspecified("unspecified"),
   Line("smile"),
   Angry("angry"),
   Sad("sad"),
   Happy("happy");

   // >> JSON serialization
   private String m_value;

   Emoji(String value) {
      this.m_value = value;
   }

   /**
    * Unknown or null text yields Unspecified; the constant Line is matched by "smile", not "line".
    */
   public static Emoji fromString(String text) {
      Emoji[] emojis = Emoji.values();
      for (int i = 0, count = emojis.length; i < count; ++i) {
         Emoji emoji = emojis[i];
         if (emoji.m_value.equals(text)) {
            return emoji;
         }
      }
      return Emoji.Unspecified;
   }

   @JsonValue
   @Override
   public String toString() {
      return this.m_value;
   }
   // << JSON serialization
}
