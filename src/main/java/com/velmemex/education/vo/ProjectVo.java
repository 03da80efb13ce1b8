/*
 * Adds a generic project_list to the inherited verNum; the setter stores the given list reference
 * and the getter returns it.
 */
package com.velmemex.education.vo;

import java.util.List;

public class ProjectVo<T> extends BaseVo{
	private List<T> project_list;

    public void setProject_list(List<T> project_list){
        this.project_list = project_list;
    }

    public List<T> getProject_list(){
        return this.project_list;
    }
}
