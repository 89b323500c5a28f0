package com.syrivel.android.core.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Packs name/value string pairs into one Intent extra and unpacks them again. populateIntent
 * writes the pairs as name_%_value, joined by commas, under PARAMETERS. extractParametersFrom
 * reverses this into a flat array of alternating names and values, and also accepts a single pair
 * stored as PARAMETER_NAME and PARAMETER_VALUE extras. extractFirstParameterValueFrom builds on
 * extractParametersFrom.
 */
public class IntentUtils {

  private static final String[] EMPTY_STRING_ARRAY = new String[0];
  private static final String PARAMETERS_SEPARATOR = "_%_";
  private static final String PARAMETERS_INTENT_KEY = "PARAMETERS";

  public static String extractFirstParameterValueFrom(Intent intent) {
    String value;
    String[] params = extractParametersFrom(intent);
    if (params.length > 0) {
      // A non-empty array always holds whole pairs, so index 1 is the value of the first pair.
      value = params[1];
    } else {
      // Reached only when there is no PARAMETERS extra and no PARAMETER_NAME extra; a lone value
      // extra is still read, and otherwise the result is "".
      value = intent.getStringExtra("PARAMETER_VALUE");
      if (value == null) {
        value = "";
      }
    }
    return value;
  }

  public static String[] extractParametersFrom(Intent intent) {
    String[] params;

    String rawParameters = intent.getStringExtra(PARAMETERS_INTENT_KEY);
    if (rawParameters != null) {
      // "id_%_42,mode_%_edit" becomes ["id","42","mode","edit"]; the -1 limit keeps an empty
      // value, so "id_%_" gives ["id",""], while a segment without the separator throws
      // ArrayIndexOutOfBoundsException at parameterPart[1].
      String[] parameters = rawParameters.split(",");
      params = new String[parameters.length * 2];
      int cleanParamsIndex = 0;
      for (int i = 0; i < parameters.length; i++) {
        String[] parameterPart = parameters[i].split(PARAMETERS_SEPARATOR, -1);
        params[cleanParamsIndex] = parameterPart[0];
        params[cleanParamsIndex + 1] = parameterPart[1];
        cleanParamsIndex = cleanParamsIndex + 2;
      }
    } else if (intent.getStringExtra("PARAMETER_NAME") != null) {
      // TemplateIntentBuilder, AgendaWidget, Article and the banners write one pair as two extras.
      params = new String[] { intent.getStringExtra("PARAMETER_NAME"), intent.getStringExtra("PARAMETER_VALUE") };
    } else {
      params = EMPTY_STRING_ARRAY;
    }
    return params;
  }

  public static Intent buildIntent(Context callerContext, Class<?> targetClass, String... parametersNameAndValue) {
    Intent result = new Intent(callerContext, targetClass);
    return populateIntent(result, parametersNameAndValue);
  }

  /**
   * @return a non null {@link Intent} with no target activity ...
   */
  public static Intent buildIntent(String... parametersNameAndValue) {
    Intent result = new Intent();
    return populateIntent(result, parametersNameAndValue);
  }

  private static Intent populateIntent(Intent intent, String... parametersNameAndValue) {
    // An empty or odd-length argument list leaves the intent without a PARAMETERS extra.
    if (parametersNameAndValue.length > 0 && parametersNameAndValue.length % 2 == 0) {
      // Just specified parameters name *and* values
      StringBuilder buff = new StringBuilder();
      for (int i = 0; i < parametersNameAndValue.length; i = i + 2) {
        if (buff.length() > 0) {
          buff.append(",");
        }
        // Names and values are not escaped, so one containing "," or "_%_" will not split back
        // into the same pair.
        buff.append(parametersNameAndValue[i] + PARAMETERS_SEPARATOR + parametersNameAndValue[i + 1]);
      }
      intent.putExtra(PARAMETERS_INTENT_KEY, buff.toString());
    }
    return intent;
  }
}
