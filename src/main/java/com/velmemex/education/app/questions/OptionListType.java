/*
 * Gson type token that parses single- and multiple-choice options into a list.
 */
package com.velmemex.education.app.questions;

import com.google.gson.reflect.TypeToken;
import com.velmemex.education.vo.QuestionOptionBean;

import java.util.List;

class OptionListType extends TypeToken<List<QuestionOptionBean>> {
}
