/*
 * Checks DBHelper's tables on the Robolectric application context: timers, favourite games, game
 * messages and saved codes. Each test inserts rows, updates or deletes some, and reads the table
 * back. Row order is asserted as well as content, and all joins the mapped fields with spaces so a
 * single string compares a whole table.
 */
package com.fv.start;

import static org.junit.Assert.*;

import com.fv.alarm.*;
import com.fv.dto.KaiFuMessage;
import com.fv.model.*;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

	static <T> String all(List<T> l, java.util.function.Function<T, String> f) {
		return l.stream().map(f).collect(Collectors.joining(" "));
	}

	@Test
	public void timersAndFavourites() {
		TaskTimer a = db.insert(new TaskTimer("a", 100)), b = db.insert(new TaskTimer("b", 200));
		// findAll lists b before a, the reverse of insert order here, and the update does not
		// change that order.
		assertEquals(Arrays.asList(b, a), db.findAll());
		b.setTitle("b2");
		b.setRun(1);
		db.update(b);
		assertEquals(Arrays.asList(b, a), db.findAll());
		assertEquals(1, db.findAll().get(0).getRun());
		db.delete(b.getId());
		assertEquals(Arrays.asList(a), db.findAll());
		db.deleteAll();
		assertTrue(db.findAll().isEmpty());

		for (int i = 1; i <= 3; i++) {
			GameDes g = new GameDes();
			g.setId(i);
			g.setGamename("g" + i);
			g.setDlname("d");
			g.setFuname("f");
			// kftime gets 1700000000000 plus i % 3, so 1, 2 and 0 for i = 1 to 3; row 3 is then
			// updated to 5, with funame f3.
			g.setKftime(1700000000000L + i % 3);
			g.setRegisturl("u");
			g.setIconid(7);
			g.setType(2);
			db.insertMylove(g);
			if (i == 3) {
				g.setFuname("f3");
				g.setKftime(1700000000005L);
				db.updateMylove(g);
			}
		}
		// Each row joins id, names, kftime, regurl, iconid 7 and type 2 with no separator, highest
		// id first; row 3 shows its updated f3 and 1700000000005.
		assertEquals("3g3df31700000000005u72 2g2df1700000000002u72 1g1df1700000000001u72",
				all(db.findMyloveAll(), g -> "" + g.getId() + g.getGamename() + g.getDlname() + g.getFuname()
						+ g.getKftime() + g.getRegisturl() + g.getIconid() + g.getType()));
		db.deleteMylove(2);
		assertEquals("g3 g1", all(db.findMyloveAll(), GameDes::getGamename));
	}

	@Test
	public void gameMessagesAndSavedCodes() {
		for (int i = 1; i <= 2; i++) {
			KaiFuMessage m = new KaiFuMessage();
			m.setId(i);
			m.setGamename("m" + i);
			m.setKftime(1000L * i);
			m.setPicurl("p");
			m.setTypeid(3);
			m.setTypeid2("t");
			m.setPreparenum(4);
			m.setInterestnum(5);
			db.insertGameMessage(m);
			// Renaming after the insert changes the stored row only through the update, so row 1
			// reads n1 while row 2 keeps m2.
			m.setGamename("n" + i);
			if (i == 1) db.updateGameMessage(m);
		}
		// Gives 1 for the stored id 1 and -1 for an id not present.
		assertEquals(1, db.selectGameMessageById(1));
		assertEquals(-1, db.selectGameMessageById(9));
		assertEquals("2m22000p3t45 1n11000p3t45", all(db.findGameMessageAll(), m -> "" + m.getId() + m.getGamename()
				+ m.getKftime() + m.getPicurl() + m.getTypeid() + m.getTypeid2() + m.getPreparenum() + m.getInterestnum()));
		db.deleteGameMessage(2);
		assertEquals(-1, db.selectGameMessageById(2));
		assertEquals(1, db.findGameMessageAll().size());

		for (String c : new String[] { "A", "B" }) {
			CardNum n = new CardNum();
			n.setGamename("g" + c);
			n.setCardinfo(c);
			db.insertCunHao(n);
		}
		// cleanup leaves saved codes in place, and they list in insert order, unlike the other
		// tables.
		db.cleanup();
		assertEquals("gA:A gB:B", all(db.findCunHaoAll(), n -> n.getGamename() + ":" + n.getCardinfo()));
		// deleteCunHao matches the code text, not the game name.
		db.deleteCunHao("A");
		assertEquals("gB:B", all(db.findCunHaoAll(), n -> n.getGamename() + ":" + n.getCardinfo()));
	}
}
