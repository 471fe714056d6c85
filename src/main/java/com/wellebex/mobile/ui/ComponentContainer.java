/*
 * Component that also holds child components, with operations to insert at the end or at an index,
 * remove one or all, and test membership.
 */
package com.wellebex.mobile.ui;

public interface ComponentContainer extends Component{
	
	
	
	/**添加组件*/
	public void addComponent(Component component);
	
	/**添加组件
	 * @param index 添加在index位置*/
	public void addComponent(Component component,int index);
	
	public void removeAllComponent();
	/*从父容器删除一个ChildElement*/
	public void removeComponent(Component component);
	
	public boolean containComponent(Component component);

}
