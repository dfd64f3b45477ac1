/*
 * Converts between text messages and a masked binary frame laid out like a WebSocket payload: one
 * length byte whose top bit flags masking, an optional 2- or 8-byte big-endian extended length,
 * four mask bytes, then the UTF-8 payload XORed with the mask. On send, setPacketStrData prefixes
 * the text with its type code and getBytePacket builds the frame. On receive, getPackets cuts a
 * buffer into whole frames with readPacketLength, decodes each through getPacket, and returns a
 * trailing partial frame through restBytes.
 */
package com.evrinor.web.socket.model;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class Packet implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes travel as the first payload byte; getPacket maps raw bytes 1, 2 and 3 to CLIENT, BEAT
	 * and BUSINESS, and anything else, including 0, to TEST.
	 */
	public enum PacketType {
		TEST(0),  //特殊命令
		CLIENT(1), //客户端命令
		BEAT(2), //心跳命令,
		BUSINESS(3),
		;
		private int packetType = 0;
		
		private PacketType(int packetType) {
			this.packetType = packetType;
		}
	}

    /**
     * Shared by all instances, so each Packet created, sent or received, takes the next id from 0
     * upward, even across threads.
     */
    private static final AtomicInteger idCounter = new AtomicInteger();

	private int id = idCounter.getAndIncrement();
	public int getId() {
        return id;
	}

	//数据包内容
	String packetStrData;
	public String getPacketStrData() {
		return packetStrData;
	}
	//带上packetTye的包内容
	String sendPacketStrData;
	public void setPacketStrData(PacketType packetType, String packetStrData) {
		this.type = packetType ;
		this.packetStrData = packetStrData ;
		// The code is appended as decimal text, so BUSINESS with "abc" gives "3abc"; a null type
		// throws here.
		this.sendPacketStrData = this.type.packetType + packetStrData ;
		Log.i("Packet", "packetStrData:" + packetStrData ) ;
	}
	
	//数据包类型,表现为数据内容的第一个字节
	PacketType type;
	public PacketType getType() {
		return this.type ;
	}
	
	/**
	 * 一次返回的数据中有可能包含多个数据包，逐个拆分并转换为packet
	 * @param allReceiptBytes
	 * @param restBytes 末尾未收完的数据包字节写入这里，下次接收时放在新数据之前
	 * @return
	 */
	public static ArrayList<Packet> getPackets(byte[] allReceiptBytes, ByteArrayOutputStream restBytes) {
		//所有的再一次发送接收的数据包
		ArrayList<Packet> allPackets = new ArrayList<Packet>();
		//读取一个包的长度
		int onePacketCount = readPacketLength(allReceiptBytes) ;
		// Each pass copies out one whole frame, decodes it, then replaces allReceiptBytes with the
		// bytes after it. Example: 10 bytes whose first length byte is 3 give a frame of 1+4+3 = 8
		// bytes; the 2 left over cannot hold their frame, so the loop stops and they go to
		// restBytes.
		Log.i("Packet", "onePacketCount:"+onePacketCount);
		// Needs a positive length (readPacketLength gives -1 for an empty buffer or a cut-off
		// extended length) and enough bytes for that frame.
		while (onePacketCount > 0 && allReceiptBytes.length - onePacketCount >= 0) { //循环读取第1-到下一段实际数据之间的字节数据，并转换为packet
			byte[] onePacketBytes = new byte[onePacketCount];
			for (int index = 0; index < onePacketBytes.length; index++) {
				onePacketBytes[index] = allReceiptBytes[index] ;
			}
			//转换为数据包
			Packet packet = getPacket(onePacketBytes);
			allPackets.add(packet);

			if(allReceiptBytes.length - onePacketCount <= 0)
				break;

			//取下一个包的内容
			byte[] newAllReceiptBytes = new byte[allReceiptBytes.length - onePacketCount];
			for (int index = 0; index < newAllReceiptBytes.length; index++) {
				newAllReceiptBytes[index] = allReceiptBytes[onePacketCount + index] ;
			}
			allReceiptBytes = newAllReceiptBytes ;

			//读取下一个数据包的长度
			onePacketCount = readPacketLength(allReceiptBytes) ;
		}
		// When the last frame used the buffer exactly, the lengths match and nothing is written;
		// otherwise the leftover, even a partial header, goes to restBytes. A null buffer writes
		// nothing.
		if (allReceiptBytes != null && onePacketCount != allReceiptBytes.length)
			restBytes.write(allReceiptBytes, 0, allReceiptBytes.length);

		return allPackets;
	}
	
	/**
	 * 按websocket帧格式组装发送的数据包(长度、掩码、掩码处理后的内容)
	 * @return
	 */
	public byte[] getBytePacket() {
		// Returns null until data is set. The header depends on the UTF-8 byte count, not
		// characters: under 126 uses the length byte alone, under 65536 adds 2 length bytes,
		// otherwise 8, each followed by four mask bytes.
		byte[] sendByte = null ;
		if(sendPacketStrData == null) {
			return sendByte;
		}
		
		int extendedPayloadLengthOrder = 0 ;
		int maskingKeyStart = 1 ;
		int contentStart = 1 ;
		int payloadLength = sendPacketStrData.getBytes(Charset.forName("UTF-8")).length ;
		//计算数据包的长度
		if(payloadLength < 126) {//长度小于126,占1个字节
			sendByte = new byte[5 + payloadLength];
			//No extended payload length,只需要一个字节存储长度
			sendByte[0] = (byte) payloadLength;//extended payload length
		
			//含有掩码以后的起始包
			maskingKeyStart = 1 ;
			contentStart = 5 ;
			
			//写入掩码
			writeMaskingKey(sendByte, maskingKeyStart);
		} else if(payloadLength < 65536) {//对于126 =< sendPacketStrData.length < 65536
			// Example: a 300-byte payload gives index 0 = 126, indices 1 and 2 = 1 and 44
			// (1*256+44), mask at 3 to 6, payload from 7.
			sendByte = new byte[7 + payloadLength];
			sendByte[extendedPayloadLengthOrder] = 126;//extended payload length 
			//写入实际的长度值
			writeLength(sendByte, payloadLength, 2);
			
			//含有掩码以后的起始包
			maskingKeyStart = 3 ;
			contentStart = 7 ;
			
			//写入掩码
			writeMaskingKey(sendByte, maskingKeyStart);
		} else { //对于65536 =< sendPacketStrData.length
			sendByte = new byte[13 + payloadLength];
			sendByte[extendedPayloadLengthOrder] = 127;//extended payload length 
			//写入实际的长度值
			writeLength(sendByte, payloadLength, 8);
		
			//含有掩码以后的起始包
			maskingKeyStart = 9 ;
			contentStart = 13 ;
			
			//写入掩码
			writeMaskingKey(sendByte, maskingKeyStart);
		}
		
		//第一个字节的最高位置1，表示带有掩码
		Log.i("Packet", "sendByte[0]:" + sendByte[extendedPayloadLengthOrder] + "|" + (sendByte[extendedPayloadLengthOrder] | 0x80)) ;
		// Setting the top bit marks the frame masked; 126 becomes 0xFE, and readPacketLength
		// recovers the low 7 bits with & 0x7f.
		sendByte[extendedPayloadLengthOrder] = (byte) (sendByte[extendedPayloadLengthOrder] | 0x80);
		sendByte[extendedPayloadLengthOrder] = (byte) (sendByte[extendedPayloadLengthOrder] & 0xff);
		Log.i("Packet", "sendByte[0]:" + (sendByte[extendedPayloadLengthOrder] & 0xff)) ;
		
		
		//写入掩码隐藏后的数据byte
		try {
			byte[] packetByteDatas = sendPacketStrData.getBytes("utf-8");
			
			//data byte,将掩码与之前的数据作异或运算，所得的结果来替代之前的数据
			for (int index = 0; index < packetByteDatas.length; index++) {
				if(index == 0) {
					Log.i("Packet", "Integer.valueOf((char)packetByteDatas[0]):"+Integer.valueOf(""+(char)packetByteDatas[index])
							+"|"+(Integer.valueOf(""+(char)packetByteDatas[index]) ^ (sendByte[(index % 4) + maskingKeyStart]))
							+"|"+((index % 4) + maskingKeyStart)+"|"+sendByte[(index % 4) + maskingKeyStart]) ;
					// The first character is the type code digit written by setPacketStrData, so
					// parsing it sends the raw code: '3' goes out as 3 XOR mask[0], which
					// getPacket compares after unmasking.
					sendByte[contentStart+index] = (byte) (Integer.valueOf(""+(char)packetByteDatas[index]) ^ (sendByte[(index % 4) + maskingKeyStart]));
				} else {
					// Each byte is XORed with mask byte index % 4; XORing again with the same key
					// restores it.
					sendByte[contentStart+index] = (byte) (packetByteDatas[index] ^ (sendByte[(index % 4) + maskingKeyStart]));
					Log.i("Packet", "packetByteDatas["+(contentStart+index)+"]:"+packetByteDatas[index]
							+"|"+(packetByteDatas[index] ^ (sendByte[(index % 4) + maskingKeyStart]))
							+"|"+((index % 4) + maskingKeyStart)+"|"+sendByte[(index % 4) + maskingKeyStart]) ;
				}
			}
			
			for (int index = 0; index < sendByte.length; index++) {
				Log.i("Packet", "sendByte["+index+"]:"+ (sendByte[index] & 0xff)) ;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return sendByte;
	}
	
	/**
	 * 读取数据包的总长度(长度字节、掩码和实际数据)
	 * @param allReceiptBytes
	 * @return
	 */
	private static int readPacketLength(byte[] allReceiptBytes) {
		// Returns the whole frame size, header included, or -1 when it cannot be known yet. It
		// clears the top bit of byte 0 in the caller's array, which getPacket repeats with no
		// further change.
		if (allReceiptBytes == null || allReceiptBytes.length == 0) {
			return -1;
		}
		//(allReceiptBytes[0] & 0x7f)---0x7f  01111111(取后7位)	----本质是去除最高位(MSB、MostSignificantBit)
		allReceiptBytes[0] &= 0x7f;
		
		//首位是否为126
		boolean isExtend2byte = ((allReceiptBytes[0] & 0x7f) == 126) ;
		boolean isExtend8byte = ((allReceiptBytes[0] & 0x7f) == 127) ;
		
		//实际返回数据的长度
		int exledPayloadLength = 0;
		//含有描述长度的字节长度
		int lenByteLength = 0 ;
		
		if(isExtend2byte) {
			lenByteLength = 2 ;//2个byte用于描述长度
			int bitCount = 1 ;//长度从下标1开始
			// The length bytes sit at 1 and 2, so fewer than 3 bytes returns -1 and getPackets
			// keeps them for later.
			if (allReceiptBytes.length < bitCount + lenByteLength) {
				return -1;
			}
			byte[] lendByte = new byte[2] ;
			for (int lenByte = 0; lenByte < lendByte.length; lenByte++) {
				lendByte[lenByte] = allReceiptBytes[lenByte+bitCount] ;
			}
			exledPayloadLength = initReceiptLength(lendByte, lenByteLength) ;
			
		} else if(isExtend8byte) {
			lenByteLength = 8 ;//8个byte用于描述长度
			int bitCount = 1 ;//长度从下标1开始
			if (allReceiptBytes.length < bitCount + lenByteLength) {
				return -1;
			}
			byte[] lendByte = new byte[8] ;
			for (int lenByte = 0; lenByte < lendByte.length; lenByte++) {
				lendByte[lenByte] = allReceiptBytes[lenByte+bitCount] ;
			}
			
			exledPayloadLength = initReceiptLength(lendByte, lenByteLength) ; 
		} else {
			exledPayloadLength = (allReceiptBytes[0] & 0xff) ;
		}
		// initReceiptLength works in int, so a large 8-byte length may come back negative and is
		// refused.
		if (exledPayloadLength < 0) {
			return -1;
		}
		// Summed in long so it cannot overflow; a short length of 5 gives 1+0+4+5 = 10.
		long totalCount = 1L + lenByteLength + 4 + exledPayloadLength ;
		if (totalCount > Integer.MAX_VALUE) {
			return -1;
		}
		int packetCount = (int) totalCount ;
		Log.i("Packet", "packetCount:"+packetCount) ;
		return packetCount ;
	}

	/**
	 * 读取含有掩码、实际数据源以后的数据包
	 * @param allReceiptBytes 实际返回的所有数据
	 * @return
	 */
	public static Packet getPacket(byte[] allReceiptBytes) {
		// Expects one complete frame at index 0; a shorter array throws
		// ArrayIndexOutOfBoundsException. dataStartIdx counts extended length bytes (0, 2 or 8),
		// so the mask starts at dataStartIdx+1 and the payload at dataStartIdx+5.
		Packet onePacket = new Packet();
		//(allReceiptBytes[0] & 0x7f)---0x7f  01111111(取后7位)	----本质是去除最高位(MSB、MostSignificantBit)
		allReceiptBytes[0] &= 0x7f;
		int dataStartIdx = 0 ;
		
		//首位是否为126
		boolean isExtend2byte = ((allReceiptBytes[0] & 0x7f) == 126) ;
		boolean isExtend8byte = ((allReceiptBytes[0] & 0x7f) == 127) ;
		
		//实际返回数据的长度
		int contentLength = 0;
		//含有描述长度的字节长度
		int lenByteLength = 0 ;
		
		if(isExtend2byte) {
			lenByteLength = 2 ;//2个byte用于描述长度
			dataStartIdx = 2 ;//掩码从下标3开始
			byte[] lendByte = new byte[2] ;
			for (int lenByte = 0; lenByte < lendByte.length; lenByte++) {
				lendByte[lenByte] = allReceiptBytes[lenByte+1] ;
			}
			contentLength = initReceiptLength(lendByte, lenByteLength) ;
			
		} else if(isExtend8byte) {
			lenByteLength = 8 ;//8个byte用于描述长度
			dataStartIdx = 8 ;//掩码从下标9开始
			byte[] lendByte = new byte[8] ;
			for (int lenByte = 0; lenByte < lendByte.length; lenByte++) {
				lendByte[lenByte] = allReceiptBytes[lenByte+1] ;
			}
			
			contentLength = initReceiptLength(lendByte, lenByteLength) ;
		} else {
			dataStartIdx = 0 ;//注意！！！！！
			contentLength = (allReceiptBytes[dataStartIdx] & 0xff) ;
		}
		
		byte[] maskingKey = new byte[4];
		for (int maskByte = dataStartIdx+1; maskByte <= dataStartIdx+4; maskByte++) {//0,1,2,3
			Log.i("Packet", dataStartIdx+"|"+"masking index:"+ (maskByte-(dataStartIdx+1))+ "|"+maskByte) ;
			maskingKey[maskByte-(dataStartIdx+1)] = allReceiptBytes[maskByte] ;
		}
		Log.i("Packet", "contentLength:" + contentLength) ;
		Log.i("Packet", "allsuccesspg size:" + (dataStartIdx + 1 + 4 + contentLength)) ;
		
		byte[] onePacketDatas = new byte[contentLength];//实际内容数据
		for (int index = 0; index < onePacketDatas.length; index++) {
			Log.i("Packet", index+"|allReceiptBytes["+index+"]:"+allReceiptBytes[dataStartIdx+4+1+index]) ;
			onePacketDatas[index] = allReceiptBytes[dataStartIdx+4+1+index];//掩码之后的实际内容数据
		}

		return getPacket(maskingKey, onePacketDatas);
	}

	/**
	 * Unmasks allDatas in place, so the caller's array holds plain bytes afterwards. Empty data
	 * gives an empty string and type TEST.
	 */
	public static Packet getPacket(byte[] maskingKey, byte[] allDatas) {

		Packet newPacket = new Packet();

		PacketType type = PacketType.TEST;

		for (int index = 0; index < allDatas.length; index++) {
			allDatas[index] = (byte) (allDatas[index] ^ maskingKey[index % 4]);

		    if(index == 0) {
		    	if(allDatas[index] == 3)
					type = PacketType.BUSINESS;
				else if(allDatas[index] == 1)
		    		type = PacketType.CLIENT ;
		    	else if(allDatas[index] == 2)
		    		type = PacketType.BEAT;
		    }
			Log.i("Packet", index + "|" + allDatas[index]);
		}

		String packetStrData = null;
		try {
			packetStrData = new String(allDatas, "utf-8");
		    // A type byte below 0x80 decodes to one character, so substring(1) drops exactly the
		    // type code.
		    newPacket.setPacketStrData(type, packetStrData.length() > 0 ? packetStrData.substring(1,packetStrData.length()) : packetStrData);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newPacket;
	}

	/**
	 * Reads lenByteLength bytes as an unsigned big-endian number: each byte but the last is
	 * multiplied by 256 once per later byte. Example [1, 44] gives 1*256 + 44 = 300. With 8 bytes
	 * the high bytes' products exceed int and wrap.
	 */
	public static int initReceiptLength(byte[] receiptByte, int lenByteLength) {
		int receiptRealDataLength = 0;
		Log.i("Packet", "initReceiptLength lenByteLength:"+lenByteLength);
		for (int idx = 0; idx <= (lenByteLength-1); idx++) {//最后一个字节单独计算
			Log.i("Packet", "receiptByte["+idx+"]|"+receiptByte[idx]) ;

			//处理非最后一个字节
			if(idx != lenByteLength - 1) {
				int lastByte = (receiptByte[idx] & 0xff) ;//先取出的值
				//计算先取出的值倍数
				for (int lastByteIdx = 1; lastByteIdx <= (lenByteLength-(idx+1)); lastByteIdx++) {
					lastByte = lastByte * 256;
					Log.i("Packet", "lastByte|"+ lastByte);
				}
				//计算当前值与之前值的和
				receiptRealDataLength = lastByte + receiptRealDataLength ;
				Log.i("Packet", "receiptRealDataLength"+ receiptRealDataLength);
				
			} else {
				receiptRealDataLength = (receiptByte[idx] & 0xff) + receiptRealDataLength ;
			}
		}
		Log.i("Packet", "result initReceiptLength:"+ receiptRealDataLength);
		return receiptRealDataLength ;
	}
	
	/**
	 * 写入4个字节的随机掩码
	 * @param sendByte
	 * @param lenStartIdx
	 */
	private void writeMaskingKey(byte[] sendByte, int lenStartIdx) {
		
		// Writes four bytes, each from 0 to 99, at lenStartIdx to lenStartIdx+3; getBytePacket
		// then reads them back from the array to mask the payload.
		for (int index = 0; index < 4; index++) {
			sendByte[lenStartIdx+index] = (byte)(Math.random() * 100);
		}
	}

	/**
	 * 从下标1开始按256进制写入数据长度
	 * @param sendByte
	 * @param packetSourceLength
	 * @param lenByteLength
	 */
	private void writeLength(byte[] sendByte, int packetSourceLength, int lenByteLength) {
		// Writes big-endian into indices 1 to lenByteLength, right after byte 0. Each byte is the
		// length divided by 256 once per later byte, then % 256: 300 over 2 bytes gives 300/256 =
		// 1, then 300 % 256 = 44.
		Log.i("Packet", "packetSourceLength:"+packetSourceLength+"|"+"lenByteLength:"+lenByteLength);
		int maskStartIdx = 1 ;
		for (int writeidx = maskStartIdx ; writeidx <= lenByteLength; writeidx++) {
			if(writeidx != lenByteLength) {
				int lastByte = packetSourceLength ;
				for (int index = 1; index <= (lenByteLength - writeidx); index++) {
					lastByte = (lastByte/256) ;
					Log.i("Packet", "lastByte / 256:"+lastByte);
				}
				sendByte[writeidx] = (byte) (lastByte %256);
				Log.i("Packet", "lastByte % 256:" + lastByte%256);
				
			} else {
				sendByte[writeidx] = (byte) (packetSourceLength % 256);
				Log.i("Packet", "packetSourceLength % 256:" + packetSourceLength%256);
			}
		}
	}

}
