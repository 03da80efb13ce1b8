/*
 * Gson type token for a JSON array of question options, used for judge questions.
 */
package com.velmemex.education.app.questions;

import com.google.gson.reflect.TypeToken;
import com.velmemex.education.vo.QuestionOptionBean;

import java.util.List;

/**
 * Captures the generic type List<QuestionOptionBean> so Gson can parse it.
 */
class JudgeOptionListType extends TypeToken<List<QuestionOptionBean>> {
}
