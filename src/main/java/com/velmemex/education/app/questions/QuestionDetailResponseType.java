/*
 * Gson type token for the question-detail response, which questionDetail uses to parse the server
 * result into a QuestionBean.
 */
package com.velmemex.education.app.questions;

import com.google.gson.reflect.TypeToken;
import com.velmemex.education.vo.QuestionBean;
import com.velmemex.education.vo.QuestionOptionBean;
import com.velmemex.education.vo.response.ResponseT;

class QuestionDetailResponseType extends TypeToken<ResponseT<QuestionBean<QuestionOptionBean>>> {
}
