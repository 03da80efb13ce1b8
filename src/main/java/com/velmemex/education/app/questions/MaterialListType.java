/*
 * Gson type token that parses a material question's sub-questions into a list of options.
 */
package com.velmemex.education.app.questions;

import com.google.gson.reflect.TypeToken;
import com.velmemex.education.vo.QuestionOptionBean;

import java.util.List;

class MaterialListType extends TypeToken<List<QuestionOptionBean>> {
}
