package com.obsalia.bighero;

public enum Operation{
	//用户登录
	OpLogin(1),
	//用户注册
	OpRegister(2),
	//用户注销 
	OpLogout(3),
	//获取服务器列表
	OpGetServerList(4),
	//服务器登录（进入游戏）
	OpInitServer(5),
	//用户支付
	OpPurchase(6),
	OpLeavePlatform(7),
	//SDK登录
	OpLoginSDK(8),
	//SDK初始化
	OpInit(9),
	//退出游戏
	OpHaiMaExit(10),
	//验证凭证
	OpPwd(11);
	
	
	private int value = 0; 
    private Operation(int value) { 
        this.value = value; 
    } 
    public int value() { 
        return this.value; 
    } 

}
