/*
 * Bouchon (stand-in) du service web de messagerie privée (MP) utilisé par l'application :
 * ce n'est PAS le vrai service. Un seul fichier, JDK seul (com.sun.net.httpserver).
 *
 *   java stubs/service/stub/WebService.java [port] [fichierDeDonnees]
 *       (défauts : 18080, stubs/service/comptes.txt)
 *   ou depuis un test : new stub.WebService(port, chemin).start() ... stop()
 *
 * Tout l'état (comptes, discussions, lectures, sessions, captchas...) est en mémoire, initialisé
 * depuis le fichier de données ; chaque réponse est calculée depuis la requête et cet état.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class WebService {

	// Réglages partagés avec l'application (ressources chiffrées côté app)
	static final String AUTH_USER = "appmp", AUTH_PASS = "Kq7vX2pL";
	static final String SECRET_E = "Zr8wPq3N";
	static final String FMT_C = "alerte|%s|%s|%s|9fQ2";
	static final String FMT_D = "indesirable|%s|%s|%s|T4m8";
	static final String FMT_F = "nouveau|%s|%s|Lc5y";
	static final String FMT_G = "repondre|%s|%s|Hd2k";

	static final int PAR_PAGE = 25, PREMIERS = 5, PRECEDENTS = 10, ECHECS_AVANT_CAPTCHA = 3;
	/** Taille (px) de l'image du captcha, celle de capcha_ImageView (res/values/dimens.xml). */
	public static final int CAPTCHA_L = 120, CAPTCHA_H = 40;
	static { System.setProperty("java.awt.headless", "true"); }
	static final ZoneId ZONE = ZoneId.of("Europe/Paris");
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
	/** Smileys annoncés par jvmp.xml : code, fichier, couleur de son image. */
	static final String[][] SMILEYS = { { ":)", "sourire.png", "FFC107" }, { ":(", "triste.png", "1E88E5" }, { ":D", "rire.png", "E53935" } };
	/** Couleurs des avatars, une par compte selon son id. */
	static final int[] COULEURS_AVATARS = { 0x6D4C41, 0x8E24AA, 0x43A047, 0xFB8C00, 0x00897B, 0xD81B60 };
	static final Pattern LIEN_PORTAIL = Pattern.compile("(?:https?://www\\.portal\\.example)?/mp/discussion/(\\d+)/?");

	// ---- modèle ----
	static class Compte {
		String pseudo, motDePasse, email, description = "", pushToken;
		int id;
		boolean captcha;
		long dernierPassage;
		final List<Integer> indesirables = new ArrayList<>();
	}

	static class Message {
		int id;
		Compte auteur;
		String texte;
		long date;
	}

	static class Discussion {
		int id;
		Compte auteur;
		String sujet;
		boolean fermee;
		final List<Compte> participants = new ArrayList<>();
		final List<Message> messages = new ArrayList<>();
		/** id utilisateur -> nombre de messages lus (les premiers) */
		final Map<Integer, Integer> lus = new HashMap<>();
		/** "idUser:boite" des boîtes d'où la discussion a été supprimée */
		final Set<String> masquees = new HashSet<>();

		long derniereDate() { return messages.isEmpty() ? 0 : messages.get(messages.size() - 1).date; }
	}

	private final int portDemande;
	private final Map<Integer, Compte> comptes = new LinkedHashMap<>();
	private final Map<Integer, Discussion> discussions = new LinkedHashMap<>();
	private final Map<String, Integer> sessions = new HashMap<>();
	private final Map<String, Integer> echecsConnexion = new HashMap<>();
	private final Map<Integer, String> captchas = new HashMap<>();
	/** "login:pseudo" ou "post:idUser" -> captcha en attente */
	private final Map<String, Integer> captchaAttendu = new HashMap<>();
	private final SecureRandom hasard = new SecureRandom();
	private int prochaineDiscussion = 1, prochainMessage = 1, prochainCaptcha = 1;
	private String dernierMotDePassePerdu, derniereAlerte;
	/** chemin -> nombre de requêtes reçues */
	private final Map<String, Integer> requetes = new HashMap<>();
	private HttpServer serveur;

	public WebService(int port, Path fichier) throws IOException {
		this.portDemande = port;
		charger(Files.readAllLines(fichier, StandardCharsets.UTF_8));
	}

	/** Réponse image/png de cette image. */
	private static Reponse png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return new Reponse(200, "image/png", out.toByteArray());
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/service/comptes.txt");
		WebService ws = new WebService(port, data);
		ws.start();
		System.out.println("Bouchon du service MP sur " + ws.base() + " (données : " + data + ")");
	}

	public synchronized void start() throws IOException {
		serveur = HttpServer.create(new InetSocketAddress(portDemande), 0);
		serveur.createContext("/", this::traiter);
		serveur.start();
	}

	public void stop() {
		HttpServer s;
		synchronized (this) {
			s = serveur;
			serveur = null;
		}
		if (s != null) s.stop(0);
	}

	// ---- accesseurs pour les tests ----
	public synchronized int getPort() { return serveur != null ? serveur.getAddress().getPort() : portDemande; }

	/** Jeton push enregistré pour ce pseudo (null si aucun). */
	public synchronized String getPushToken(String pseudo) { Compte c = parPseudo(pseudo); return c == null ? null : c.pushToken; }

	/** Pseudo du compte visé par la dernière demande de mot de passe perdu reconnue (null si aucune). */
	public synchronized String getLastLostPasswordRequest() { return dernierMotDePassePerdu; }

	/** Code à recopier pour le captcha n° id (null si inconnu). */
	public synchronized String getCaptchaCode(int id) { return captchas.get(id); }

	public synchronized boolean isClosed(int idDiscussion) { Discussion d = discussions.get(idDiscussion); return d != null && d.fermee; }

	/** Dernière alerte reçue : "pseudoAuteurAlerte|idDiscussion|idMessage|motif" (null si aucune). */
	public synchronized String getLastAlert() { return derniereAlerte; }

	/** Nombre de requêtes reçues pour ce chemin (sans le / initial, ex. "avatars/alice.png"). */
	public synchronized int getRequestCount(String chemin) { return requetes.getOrDefault(chemin, 0); }

	// ---- chargement du fichier de données ----
	private void charger(List<String> lignes) {
		long horloge = LocalDateTime.of(2025, 1, 6, 9, 0).atZone(ZONE).toEpochSecond();
		Discussion courante = null;
		List<Compte> nonLus = List.of();
		int n = 0;
		for (String brute : lignes) {
			n++;
			String ligne = brute.strip();
			if (ligne.isEmpty() || ligne.startsWith("#")) continue;
			String[] parts = ligne.split("\\s*\\|\\s*", -1);
			String[] mots = parts[0].split("\\s+");
			try {
				switch (mots[0]) {
				case "compte": {
					Compte c = new Compte();
					c.pseudo = mots[1];
					c.motDePasse = mots[2];
					c.email = mots[3];
					c.id = Integer.parseInt(mots[4]);
					c.captcha = mots.length > 5 && mots[5].equals("captcha");
					if (parts.length > 1) c.description = parts[1];
					comptes.put(c.id, c);
					break;
				}
				case "indesirable":
					exiger(mots[1]).indesirables.add(exiger(mots[2]).id);
					break;
				case "discussion":
				case "serie": {
					boolean serie = mots[0].equals("serie");
					int i = serie ? 2 : 1, nb = serie ? Integer.parseInt(mots[1]) : 1;
					Compte auteur = exiger(mots[i]);
					List<Compte> dests = new ArrayList<>();
					for (String p : mots[i + 1].split(",")) dests.add(exiger(p));
					boolean fermee = false;
					nonLus = new ArrayList<>();
					for (int k = i + 2; k < mots.length; k++) {
						if (mots[k].equals("ferme")) fermee = true;
						else if (mots[k].startsWith("nonlu="))
							for (String p : mots[k].substring(6).split(",")) nonLus.add(exiger(p));
						else throw new IllegalArgumentException("option inconnue " + mots[k]);
					}
					for (int s = 1; s <= nb; s++) {
						courante = nouvelleDiscussion(auteur, dests, parts[1].replace("%d", "" + s));
						courante.fermee = fermee;
						if (serie) {
							ajouterMessage(courante, auteur, parts[2].replace("%d", "" + s), horloge += 3600);
							marquerLus(courante, nonLus);
						}
					}
					break;
				}
				case ">": {
					Compte auteur = exiger(mots[1]);
					ajouterMessage(courante, auteur, parts[1].replace("\\n", "\n"), horloge += 3600);
					marquerLus(courante, nonLus);
					break;
				}
				default:
					throw new IllegalArgumentException("ligne inconnue");
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("comptes.txt ligne " + n + " : " + ligne + " (" + e.getMessage() + ")", e);
			}
		}
	}

	private Compte exiger(String pseudo) {
		Compte c = parPseudo(pseudo);
		if (c == null) throw new IllegalArgumentException("pseudo inconnu " + pseudo);
		return c;
	}

	/** État de lecture semé : tout est lu, sauf par les "nonlu" après leur propre dernier message. */
	private static void marquerLus(Discussion d, List<Compte> nonLus) {
		for (Compte p : d.participants) {
			int lu = d.messages.size();
			if (nonLus.contains(p)) {
				lu = 0;
				for (int i = 0; i < d.messages.size(); i++)
					if (d.messages.get(i).auteur == p) lu = i + 1;
			}
			d.lus.put(p.id, lu);
		}
	}

	private Discussion nouvelleDiscussion(Compte auteur, List<Compte> dests, String sujet) {
		Discussion d = new Discussion();
		d.id = prochaineDiscussion++;
		d.auteur = auteur;
		d.sujet = sujet;
		d.participants.add(auteur);
		d.participants.addAll(dests);
		discussions.put(d.id, d);
		return d;
	}

	private Message ajouterMessage(Discussion d, Compte auteur, String texte, long date) {
		Message m = new Message();
		m.id = prochainMessage++;
		m.auteur = auteur;
		m.texte = texte;
		m.date = date;
		d.messages.add(m);
		d.lus.put(auteur.id, d.messages.size());
		return m;
	}

	// ---- HTTP ----
	private record Reponse(int code, String type, byte[] corps) {
		static Reponse xml(Xml x) { return new Reponse(200, "text/xml; charset=UTF-8", x.toString().getBytes(StandardCharsets.UTF_8)); }
	}

	private static final Reponse VIDE = new Reponse(200, "text/plain; charset=UTF-8", new byte[0]);
	private static final Reponse INTROUVABLE = new Reponse(404, "text/plain; charset=UTF-8", "introuvable".getBytes(StandardCharsets.UTF_8));

	private void traiter(HttpExchange ex) throws IOException {
		Reponse r;
		try {
			String chemin = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			synchronized (this) {
				requetes.merge(chemin, 1, Integer::sum);
			}
			Map<String, String> p = new HashMap<>();
			lireParametres(ex.getRequestURI().getRawQuery(), p);
			byte[] corps = ex.getRequestBody().readAllBytes();
			if (corps.length > 0) lireParametres(new String(corps, StandardCharsets.UTF_8), p);
			if (!sansAuthentification(chemin) && !authentifie(ex)) {
				ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"mp\"");
				r = new Reponse(401, "text/plain; charset=UTF-8", "authentification requise".getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (this) {
					r = router(chemin, p);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			r = new Reponse(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", r.type());
		ex.sendResponseHeaders(r.code(), r.corps().length == 0 ? -1 : r.corps().length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(r.corps());
		}
	}

	private static boolean sansAuthentification(String chemin) {
		return chemin.equals("stats.php") || chemin.equals("init.php") || chemin.equals("charte.html")
				|| chemin.equals("mp/captcha.php") || chemin.startsWith("avatars/") || chemin.startsWith("smileys/");
	}

	private static boolean authentifie(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return false;
		try {
			String cred = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
			return cred.equals(AUTH_USER + ":" + AUTH_PASS);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static void lireParametres(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String paire : s.split("&")) {
			if (paire.isEmpty()) continue;
			int i = paire.indexOf('=');
			String k = i < 0 ? paire : paire.substring(0, i), v = i < 0 ? "" : paire.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private Reponse router(String chemin, Map<String, String> p) {
		switch (chemin) {
		case "stats.php": case "init.php": return VIDE;
		case "charte.html": return new Reponse(200, "text/html; charset=UTF-8", CHARTE.getBytes(StandardCharsets.UTF_8));
		case "mp/captcha.php": return captcha(captchas.get(entier(p.get("id"))));
		case "mp/connexion.php": return Reponse.xml(connexion(p));
		case "mp/valid_cookie.php": return Reponse.xml(validCookie(p));
		case "mp/disable_notification.php": return Reponse.xml(desactiverNotification(p));
		case "mp/boite_reception.php": return Reponse.xml(boite(p, 1));
		case "mp/boite_envoi.php": return Reponse.xml(boite(p, 2));
		case "mp/supprime_message.php": return Reponse.xml(supprimer(p));
		case "mp/liste_indesirable.php": return Reponse.xml(listeIndesirables(p));
		case "mp/supprime_indesirable.php": return Reponse.xml(retirerIndesirable(p));
		case "mp/suggest_pseudo.php": return Reponse.xml(suggestions(p));
		case "mp/nouveau_message.php": return Reponse.xml(nouveauMessage(p));
		case "mp/discussion.php": return Reponse.xml(lireDiscussion(p));
		case "mp/info_alerte_indesirable.php": return Reponse.xml(infoAlerte(p));
		case "mp/alerte_indesirable.php": return Reponse.xml(alerte(p));
		case "mp/ajout_destinataire.php": return Reponse.xml(ajoutDestinataires(p));
		case "mp/repondre_message.php": return Reponse.xml(repondre(p));
		case "mp/ferme_discussion.php": return Reponse.xml(fermerOuQuitter(p, true));
		case "mp/quitte_discussion.php": return Reponse.xml(fermerOuQuitter(p, false));
		case "mp/jvmp.xml": return Reponse.xml(config());
		case "mp/passperdu.php": return Reponse.xml(motDePassePerdu(p));
		case "redirection.php": return Reponse.xml(redirection(p));
		default:
		}
		Matcher m = Pattern.compile("profil/(.+)\\.xml").matcher(chemin);
		if (m.matches()) {
			Compte c = parPseudo(m.group(1));
			return c == null ? INTROUVABLE : Reponse.xml(profil(new Xml("cdv"), c).fin());
		}
		m = Pattern.compile("avatars/(.+)\\.png").matcher(chemin);
		if (m.matches()) {
			Compte c = parPseudo(m.group(1));
			return c == null ? INTROUVABLE : image(COULEURS_AVATARS[c.id % COULEURS_AVATARS.length]);
		}
		if (chemin.startsWith("smileys/"))
			for (String[] s : SMILEYS)
				if (chemin.equals("smileys/" + s[1])) return image(Integer.parseInt(s[2], 16));
		return INTROUVABLE;
	}

	/** Image d'un avatar ou d'un smiley : un carré plein de 16 x 16 px, de cette couleur. */
	private static Reponse image(int couleur) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				img.setRGB(x, y, couleur);
		return png(img);
	}

	/** Image du captcha : son code en noir sur blanc, CAPTCHA_L x CAPTCHA_H px (404 pour un captcha inconnu). */
	private static Reponse captcha(String code) {
		if (code == null) return INTROUVABLE;
		BufferedImage img = new BufferedImage(CAPTCHA_L, CAPTCHA_H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, CAPTCHA_L, CAPTCHA_H);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
		g.drawString(code, 14, 30);
		g.dispose();
		return png(img);
	}

	// ---- commandes ----

	/** 26 : connexion (hash = H(pseudo + motdepasse + SECRET_E + stamp)). */
	private Xml connexion(Map<String, String> p) {
		String pseudo = p.getOrDefault("newnom", ""), cle = "login:" + pseudo.toLowerCase(Locale.ROOT);
		int echecs = echecsConnexion.getOrDefault(cle, 0);
		if (echecs >= ECHECS_AVANT_CAPTCHA && !captchaValide(cle, p.get("code")))
			return erreurCaptcha(new Xml("connexion"), cle, vide(p.get("code"))
					? "Veuillez recopier le code de confirmation." : "Le code de confirmation est incorrect.", null);
		Compte c = parPseudo(pseudo);
		String stamp = p.get("stamp"), hash = p.get("hash");
		if (c == null || stamp == null || hash == null || !hash.equalsIgnoreCase(h(pseudo + c.motDePasse + SECRET_E + stamp))) {
			echecsConnexion.put(cle, ++echecs);
			return erreur(new Xml("connexion"), "Pseudo ou mot de passe incorrect.");
		}
		echecsConnexion.remove(cle);
		String jeton = Long.toHexString(hasard.nextLong()) + Long.toHexString(hasard.nextLong());
		sessions.put(jeton, c.id);
		c.dernierPassage = maintenant();
		enregistrerPush(c, p);
		return session(new Xml("connexion"), c, jeton);
	}

	/** 35 : vérification du cookie de session + enregistrement du jeton push. */
	private Xml validCookie(Map<String, String> p) {
		String jeton = p.getOrDefault("newnom", "");
		Integer id = sessions.get(jeton);
		Compte c = id == null ? null : comptes.get(id);
		if (c == null || !String.valueOf(c.id).equals(p.get("id_user")))
			return erreur(new Xml("valid_cookie"), "Votre session a expiré, veuillez vous reconnecter.", null, null, null, true);
		c.dernierPassage = maintenant();
		enregistrerPush(c, p);
		return session(new Xml("valid_cookie"), c, jeton);
	}

	private void enregistrerPush(Compte c, Map<String, String> p) {
		String jeton = p.get("app_token");
		if (vide(jeton)) return;
		if ("0".equals(p.get("notification"))) {
			if (jeton.equals(c.pushToken)) c.pushToken = null;
		} else {
			c.pushToken = jeton;
		}
	}

	private Xml session(Xml x, Compte c, String jeton) {
		x.e("cookie", jeton).e("exp_cookie", maintenant() + 30 * 24 * 3600L)
				.e("repondre_message", "ok").e("nouveau_message", "ok")
				.e("id_user", c.id).e("nonlu", nonLus(boiteDe(c, 1), c)).e("avatar", avatar(c));
		profil(x, c);
		x.o("liste_indesirable");
		indesirables(x, c);
		return x.c().fin();
	}

	/** 36 */
	private Xml desactiverNotification(Map<String, String> p) {
		Xml x = new Xml("disable_notification");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		if (Objects.equals(c.pushToken, p.get("app_token"))) c.pushToken = null;
		return x.e("retour", "OK").fin();
	}

	/** 33 : boîte de réception (1, discussions reçues) ou d'envoi (2, discussions lancées). */
	private Xml boite(Map<String, String> p, int boite) {
		Xml x = new Xml(boite == 1 ? "message_recus" : "message_envoi");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		List<Discussion> liste = boiteDe(c, boite);
		int page = Math.max(1, entier(p.get("page")) == null ? 1 : entier(p.get("page")));
		x.e("page", page).e("nb_message", liste.size()).e("nonlu", nonLus(liste, c));
		for (int i = (page - 1) * PAR_PAGE; i < Math.min(liste.size(), page * PAR_PAGE); i++) {
			Discussion d = liste.get(i);
			x.o("message").e("id", d.id).e("sujet", d.sujet).e("auteur", d.auteur.pseudo)
					.e("date", date(d.derniereDate())).e("etat", nonLu(d, c) ? "nonlu" : "lu").o("destinataires");
			for (Compte dest : d.participants)
				if (dest != d.auteur) x.o("destinataire").e("pseudo", dest.pseudo).c();
			x.c().c();
		}
		return x.fin();
	}

	private List<Discussion> boiteDe(Compte c, int boite) {
		List<Discussion> liste = new ArrayList<>();
		for (Discussion d : discussions.values())
			if (d.participants.contains(c) && (d.auteur == c) == (boite == 2) && !d.masquees.contains(c.id + ":" + boite))
				liste.add(d);
		liste.sort(Comparator.comparingLong(Discussion::derniereDate).thenComparingInt(d -> d.id).reversed());
		return liste;
	}

	private static boolean nonLu(Discussion d, Compte c) {
		for (int i = d.lus.getOrDefault(c.id, 0); i < d.messages.size(); i++)
			if (d.messages.get(i).auteur != c) return true;
		return false;
	}

	private static int nonLus(List<Discussion> liste, Compte c) {
		int n = 0;
		for (Discussion d : liste) if (nonLu(d, c)) n++;
		return n;
	}

	/** 34 */
	private Xml supprimer(Map<String, String> p) {
		Xml x = new Xml("supprime_message");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		int boite = "2".equals(p.get("box")) ? 2 : 1;
		List<Discussion> visibles = boiteDe(c, boite);
		List<String> ok = new ArrayList<>(), ko = new ArrayList<>();
		for (String s : p.getOrDefault("del_discussion", "").split("-")) {
			if (s.isBlank()) continue;
			Discussion d = discussions.get(entier(s));
			if (d != null && visibles.contains(d)) {
				d.masquees.add(c.id + ":" + boite);
				ok.add(s.trim());
			} else {
				ko.add(s.trim());
			}
		}
		x.e("retour", "OK").o("ok_del");
		for (String s : ok) x.e("id_discussion", s);
		x.c().o("erreur_del");
		for (String s : ko) x.e("id_discussion", entier(s) == null ? "0" : s);
		return x.c().fin();
	}

	/** 37 */
	private Xml listeIndesirables(Map<String, String> p) {
		Xml x = new Xml("liste_indesirable");
		Compte c = utilisateur(p);
		return c == null ? nonConnecte(x) : indesirables(x, c).fin();
	}

	private Xml indesirables(Xml x, Compte c) {
		for (int id : c.indesirables)
			x.o("indesirable").e("id_user", id).e("pseudo_user", comptes.get(id).pseudo).c();
		return x;
	}

	/** 38 */
	private Xml retirerIndesirable(Map<String, String> p) {
		Xml x = new Xml("supprime_indesirable");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		Integer id = entier(p.get("id_user_indesirable"));
		if (id == null || !c.indesirables.remove(id)) return erreur(x, "Ce membre ne fait pas partie de vos indésirables.");
		return x.e("retour", "OK").fin();
	}

	/** 39 */
	private Xml suggestions(Map<String, String> p) {
		Xml x = new Xml("suggest_pseudo");
		Compte c = utilisateur(p);
		String debut = p.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
		List<Compte> trouves = new ArrayList<>();
		for (Compte u : comptes.values())
			if (c != null && u != c && u.pseudo.toLowerCase(Locale.ROOT).startsWith(debut)) trouves.add(u);
		trouves.sort(Comparator.comparing(u -> u.pseudo.toLowerCase(Locale.ROOT)));
		for (Compte u : trouves) x.o("user").e("pseudo", u.pseudo).c();
		return x.fin();
	}

	/** 40 : control = H(format(FMT_F, id_user, tmp)). */
	private Xml nouveauMessage(Map<String, String> p) {
		Xml x = new Xml("nouveau_message");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		if (!h(String.format(FMT_F, p.get("id_user"), p.get("tmp"))).equalsIgnoreCase(p.getOrDefault("control", "")))
			return erreur(x, "Le formulaire a expiré, veuillez réessayer.");
		if (!c.pseudo.equalsIgnoreCase(p.getOrDefault("pseudo", "")))
			return erreur(x, "Le pseudo ne correspond pas à votre compte.");
		List<Compte> dests = new ArrayList<>();
		for (String s : p.getOrDefault("all_dest", "").split(";")) {
			if (s.isBlank()) continue;
			Compte d = parPseudo(s.trim());
			if (d == null) return erreur(x, "Le pseudo « " + s.trim() + " » n'existe pas.", null, null, "all_dest", false);
			if (d == c) return erreur(x, "Vous ne pouvez pas vous écrire à vous-même.", null, null, "all_dest", false);
			if (d.indesirables.contains(c.id))
				return erreur(x, d.pseudo + " ne souhaite pas recevoir vos messages.", null, null, "all_dest", false);
			if (!dests.contains(d)) dests.add(d);
		}
		if (dests.isEmpty()) return erreur(x, "Veuillez indiquer au moins un destinataire.", null, null, "all_dest", false);
		if (vide(p.get("sujet"))) return erreur(x, "Veuillez indiquer un sujet.", null, null, "sujet", false);
		if (vide(p.get("yournewmessage"))) return erreur(x, "Le message est vide.", null, null, "yournewmessage", false);
		if (c.captcha && !captchaValide("post:" + c.id, p.get("code"))) return erreurCaptchaPost(x, c, p, true);
		Discussion d = nouvelleDiscussion(c, dests, p.get("sujet").trim());
		ajouterMessage(d, c, p.get("yournewmessage"), maintenant());
		return x.e("retour", "OK").e("lien_discussion", "jv://mp/discussion?id_discussion=" + d.id + "&box=2").fin();
	}

	/** 41 : nb_clic=0 -> les 5 derniers messages ; last_position_message=K -> les 10 précédant le K-ième. */
	private Xml lireDiscussion(Map<String, String> p) {
		Xml x = new Xml("discussion");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		Discussion d = discussions.get(entier(p.get("id_discussion")));
		if (d == null || !d.participants.contains(c)) return erreur(x, "Vous ne participez pas à cette discussion.");
		String box = "2".equals(p.get("box")) || (!"1".equals(p.get("box")) && d.auteur == c) ? "2" : "1";
		int n = d.messages.size(), fin, clic;
		Integer position = entier(p.get("last_position_message")), demande = entier(p.get("nb_clic"));
		if (position != null) {
			fin = Math.max(0, Math.min(n, position));
			clic = Math.max(0, n - PREMIERS - fin) / PRECEDENTS + 1;
		} else {
			clic = demande == null ? 0 : Math.max(0, demande);
			fin = clic == 0 ? n : Math.max(0, n - PREMIERS - PRECEDENTS * (clic - 1));
		}
		int debut = Math.max(0, fin - (clic == 0 ? PREMIERS : PRECEDENTS));
		String q = "?id_discussion=" + d.id + "&id_user=" + c.id + "&box=" + box;
		long creation = d.messages.isEmpty() ? 0 : d.messages.get(0).date;
		x.e("titre", d.sujet).e("timestamp", creation).e("control", h(String.format(FMT_G, creation, c.id)));
		for (Compte u : d.participants)
			if (u != c) x.o("participant").e("pseudo", u.pseudo).c();
		x.e("ajouter_destinataire", d.fermee ? "" : "jv://mp/ajout_destinataire?id_discussion=" + d.id)
				.e("fermer", d.auteur == c && !d.fermee ? "jv://mp/ferme_discussion.php" + q : "")
				.e("quitter", d.auteur != c ? "jv://mp/quitte_discussion.php" + q : "")
				.e("repondre", d.fermee ? "" : "jv://mp/repondre" + q)
				.e("nb_message", n).e("nb_clic", clic);
		StringBuilder html = new StringBuilder();
		for (Message m : d.messages.subList(debut, fin)) {
			String auteur = esc(m.auteur.pseudo);
			html.append("<div class=\"message\" id=\"message_").append(m.id).append("\"><div class=\"entete\">")
					.append("<a class=\"pseudo\" href=\"jv://profil/").append(auteur).append("\">").append(auteur).append("</a> ")
					.append("<span class=\"date\">").append(date(m.date)).append("</span>");
			if (m.auteur != c)
				html.append(" <a class=\"alerte\" href=\"jv://mp/info_alerte_ws?id_message=").append(m.id).append("\">Avertir un administrateur</a>");
			html.append("</div><div class=\"texte\">");
			if (c.indesirables.contains(m.auteur.id))
				html.append("Message masqué : ").append(auteur).append(" fait partie de vos indésirables. ")
						.append("<a href=\"jv://mp/del_indesirable_ws?id_user=").append(c.id).append("&amp;id_user_indesirable=")
						.append(m.auteur.id).append("\">Retirer des indésirables</a>");
			else
				html.append(texteHtml(m.texte));
			html.append("</div></div>\n");
		}
		if (d.fermee && fin == n) html.append("<div class=\"fermee\">Cette discussion a été fermée.</div>\n");
		x.cdata("contenu_discussion", html.toString()).e("last_position_message", debut);
		d.lus.put(c.id, n);
		return x.fin();
	}

	/** 42 */
	private Xml infoAlerte(Map<String, String> p) {
		Xml x = new Xml("info_alerte_indesirable");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		Integer idMessage = entier(p.get("id_message"));
		for (Discussion d : discussions.values())
			for (Message m : d.messages)
				if (idMessage != null && m.id == idMessage && d.participants.contains(c)) {
					if (m.auteur == c) return erreur(x, "Vous ne pouvez pas signaler votre propre message.");
					return x.e("id_discussion", d.id).e("id_message", m.id)
							.o("expediteur").e("id", m.auteur.id).e("pseudo", m.auteur.pseudo).c().fin();
				}
		return erreur(x, "Ce message est introuvable.");
	}

	/** 43 : key_alerte = H(format(FMT_C, id_discussion, id_message, time)), key_indesirable = H(format(FMT_D, time, id, pseudo)). */
	private Xml alerte(Map<String, String> p) {
		Xml x = new Xml("alerte_indesirable");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		if (!c.pseudo.equalsIgnoreCase(p.getOrDefault("pseudo", ""))) return erreur(x, "Le pseudo ne correspond pas à votre compte.");
		String motif = p.get("motif"), alerte = null;
		if (!vide(motif)) {
			String t = p.get("time_alerte"), cle = p.getOrDefault("key_alerte", "");
			for (Discussion d : discussions.values())
				for (Message m : d.messages)
					if (alerte == null && d.participants.contains(c) && m.auteur != c
							&& cle.equalsIgnoreCase(h(String.format(FMT_C, d.id, m.id, t))))
						alerte = c.pseudo + "|" + d.id + "|" + m.id + "|" + motif;
			if (alerte == null) return erreur(x, "Alerte invalide.");
		}
		Compte bloque = null;
		if (!vide(p.get("id_user_indesirable"))) {
			String id = p.get("id_user_indesirable"), pseudo = p.getOrDefault("pseudo_indesirable", "");
			bloque = comptes.get(entier(id));
			if (bloque == null || bloque == c || !bloque.pseudo.equalsIgnoreCase(pseudo)
					|| !h(String.format(FMT_D, p.get("time_indesirable"), id, pseudo)).equalsIgnoreCase(p.getOrDefault("key_indesirable", "")))
				return erreur(x, "Demande d'ajout aux indésirables invalide.");
		}
		if (alerte == null && bloque == null) return erreur(x, "Aucune alerte ni indésirable indiqué.");
		if (alerte != null) derniereAlerte = alerte;
		if (bloque != null && !c.indesirables.contains(bloque.id)) c.indesirables.add(bloque.id);
		return x.e("retour", "OK").fin();
	}

	/** 44 */
	private Xml ajoutDestinataires(Map<String, String> p) {
		Xml x = new Xml("ajout_destinataire");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		Discussion d = discussions.get(entier(p.get("id_discussion")));
		if (d == null || !d.participants.contains(c)) return erreur(x, "Vous ne participez pas à cette discussion.");
		if (d.fermee) return erreur(x, "Cette discussion est fermée.");
		List<String> ok = new ArrayList<>(), ko = new ArrayList<>();
		for (String s : p.getOrDefault("tab_pseudo", "").split(";")) {
			if (s.isBlank()) continue;
			Compte u = parPseudo(s.trim());
			if (u == null || d.participants.contains(u) || u.indesirables.contains(c.id)) {
				ko.add(s.trim());
			} else {
				d.participants.add(u);
				d.lus.put(u.id, 0);
				ok.add(u.pseudo);
			}
		}
		x.e("id_discussion", d.id).o("user_ok");
		for (String s : ok) x.e("pseudo", s);
		x.c().o("user_erreur");
		for (String s : ko) x.e("pseudo", s);
		return x.c().fin();
	}

	/** 45 : control = H(format(FMT_G, tmp, id_user)). */
	private Xml repondre(Map<String, String> p) {
		Xml x = new Xml("repondre_message");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		if (!h(String.format(FMT_G, p.get("tmp"), p.get("id_user"))).equalsIgnoreCase(p.getOrDefault("control", "")))
			return erreur(x, "Le formulaire a expiré, veuillez réessayer.");
		Discussion d = discussions.get(entier(p.get("id_discussion")));
		if (d == null || !d.participants.contains(c)) return erreur(x, "Vous ne participez pas à cette discussion.");
		if (d.fermee) return erreur(x, "Cette discussion est fermée.");
		if (vide(p.get("yournewmessage"))) return erreur(x, "Le message est vide.", null, null, "yournewmessage", false);
		if (c.captcha && !captchaValide("post:" + c.id, p.get("code")))
			return erreurCaptchaPost(x.e("aff_code_confirmation", 1), c, p, false);
		ajouterMessage(d, c, p.get("yournewmessage"), maintenant());
		d.masquees.removeIf(k -> !k.startsWith(c.id + ":")); // réapparaît chez ceux qui l'avaient supprimée
		return x.e("aff_code_confirmation", 0).fin();
	}

	/** 46 : fermeture (auteur) ou départ (autres participants). */
	private Xml fermerOuQuitter(Map<String, String> p, boolean fermer) {
		Xml x = new Xml(fermer ? "ferme_discussion" : "quitte_discussion");
		Compte c = utilisateur(p);
		if (c == null) return nonConnecte(x);
		Discussion d = discussions.get(entier(p.get("id_discussion")));
		if (d == null || !d.participants.contains(c)) return erreur(x, "Vous ne participez pas à cette discussion.");
		if (fermer) {
			if (d.auteur != c) return erreur(x, "Seul l'auteur peut fermer cette discussion.");
			d.fermee = true;
		} else {
			if (d.auteur == c) return erreur(x, "L'auteur ne peut pas quitter sa discussion, il peut la fermer.");
			d.participants.remove(c);
			d.lus.remove(c.id);
		}
		return x.e("retour", "OK").fin();
	}

	/** 47 */
	private Xml config() {
		Xml x = new Xml("jvmp").o("dernieres_versions").o("android").e("version", "1.0").e("url", base()).c().c().o("smileys");
		for (String[] s : SMILEYS)
			x.o("smiley").e("code", s[0]).e("image", s[1]).e("image_count", 1).e("url", base() + "smileys/" + s[1]).e("mTimings", 100).c();
		return x.c().e("lien_charte_mp", base() + "charte.html").e("lien_app_jv", base()).fin();
	}

	/** 25 : contenu de <profil>, calculé depuis le compte. */
	private Xml profil(Xml x, Compte c) {
		int n = 0;
		for (Discussion d : discussions.values())
			for (Message m : d.messages) if (m.auteur == c) n++;
		return x.o("profil").e("pseudo", c.pseudo).e("petite_image", avatar(c)).e("image", avatar(c))
				.e("dernier_passage", c.dernierPassage == 0 ? "" : date(c.dernierPassage))
				.e("description", c.description).e("nb_messages", n).c();
	}

	/** 27 */
	private Xml motDePassePerdu(Map<String, String> p) {
		Xml x = new Xml("passperdu");
		String v = p.getOrDefault("email_pseudo", "").trim();
		for (Compte c : comptes.values())
			if (c.pseudo.equalsIgnoreCase(v) || c.email.equalsIgnoreCase(v)) {
				dernierMotDePassePerdu = c.pseudo;
				return x.e("retour", "OK").fin();
			}
		return erreur(x, "Aucun compte ne correspond à ce pseudo ou à cet e-mail.");
	}

	/** 32 : lien du portail vers une discussion -> lien interne, sinon inchangé. */
	private Xml redirection(Map<String, String> p) {
		String url = p.getOrDefault("url", "");
		Matcher m = LIEN_PORTAIL.matcher(url);
		if (m.matches()) url = "jv://mp/discussion?id_discussion=" + m.group(1) + "&box=1";
		return new Xml("redirection").e("url", url).fin();
	}

	// ---- captchas ----
	private int nouveauCaptcha(String cle) {
		String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) code.append(alphabet.charAt(hasard.nextInt(alphabet.length())));
		int id = prochainCaptcha++;
		captchas.put(id, code.toString());
		captchaAttendu.put(cle, id);
		return id;
	}

	/** Le code correspond au captcha en attente pour cette clé ? (il est alors consommé) */
	private boolean captchaValide(String cle, String code) {
		Integer id = captchaAttendu.get(cle);
		if (id == null || code == null || !code.trim().equalsIgnoreCase(captchas.get(id))) return false;
		captchaAttendu.remove(cle);
		return true;
	}

	private Xml erreurCaptcha(Xml x, String cle, String texte, String paramsForm) {
		return erreur(x, texte, "jv://mp/captcha.php?id=" + nouveauCaptcha(cle), paramsForm, "code", false);
	}

	/** Demande de captcha pour poster, avec tmp/control frais à renvoyer (params_form). */
	private Xml erreurCaptchaPost(Xml x, Compte c, Map<String, String> p, boolean nouveau) {
		String tmp = String.valueOf(maintenant());
		String control = h(nouveau ? String.format(FMT_F, c.id, tmp) : String.format(FMT_G, tmp, c.id));
		return erreurCaptcha(x, "post:" + c.id, vide(p.get("code")) ? "Veuillez recopier le code de confirmation."
				: "Le code de confirmation est incorrect.", "tmp=" + tmp + "&control=" + control);
	}

	// ---- utilitaires ----
	private Compte utilisateur(Map<String, String> p) { return comptes.get(entier(p.get("id_user"))); }

	private Xml nonConnecte(Xml x) { return erreur(x, "Vous devez être connecté.", null, null, null, true); }

	private static Xml erreur(Xml x, String texte) { return erreur(x, texte, null, null, null, false); }

	private static Xml erreur(Xml x, String texte, String captcha, String paramsForm, String champ, boolean deconnexion) {
		x.o("erreur").e("texte_erreur", texte);
		if (captcha != null) x.e("captcha", captcha);
		if (paramsForm != null) x.e("params_form", paramsForm);
		if (champ != null) x.e("champs_err", champ);
		if (deconnexion) x.e("force_deco", 1);
		return x.c().fin();
	}

	private Compte parPseudo(String pseudo) {
		for (Compte c : comptes.values()) if (c.pseudo.equalsIgnoreCase(pseudo)) return c;
		return null;
	}

	String base() { return "http://localhost:" + getPort() + "/"; }

	private String avatar(Compte c) { return base() + "avatars/" + c.pseudo + ".png"; }

	private static long maintenant() { return System.currentTimeMillis() / 1000; }

	private static String date(long secondes) { return DATE.format(Instant.ofEpochSecond(secondes).atZone(ZONE)); }

	private static boolean vide(String s) { return s == null || s.isBlank(); }

	private static Integer entier(String s) {
		try {
			return s == null ? null : Integer.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** H(s) : MD5 hexadécimal minuscule des octets UTF-8. */
	static String h(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	/** Texte d'un message en HTML : échappé, liens http(s) cliquables, sauts de ligne. */
	private static String texteHtml(String texte) {
		String t = esc(texte).replaceAll("(https?://[^\\s<]+)", "<a href=\"$1\">$1</a>");
		return t.replace("\r\n", "\n").replace("\n", "<br />");
	}

	/** Petit constructeur de XML en éléments seulement. */
	static class Xml {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		private final Deque<String> ouverts = new ArrayDeque<>();

		Xml(String racine) { o(racine); }

		Xml o(String nom) { sb.append('<').append(nom).append('>'); ouverts.push(nom); return this; }

		Xml c() { sb.append("</").append(ouverts.pop()).append('>'); return this; }

		Xml e(String nom, Object valeur) { sb.append('<').append(nom).append('>').append(esc(String.valueOf(valeur))).append("</").append(nom).append('>'); return this; }

		Xml cdata(String nom, String valeur) { sb.append('<').append(nom).append("><![CDATA[").append(valeur.replace("]]>", "]]]]><![CDATA[>")).append("]]></").append(nom).append('>'); return this; }

		/** Ferme tout ce qui reste ouvert (au moins la racine). */
		Xml fin() { while (!ouverts.isEmpty()) c(); return this; }

		@Override
		public String toString() { return sb.toString(); }
	}

	static final String CHARTE = "<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\"><title>Charte des messages privés</title></head>"
			+ "<body><h1>Charte des messages privés</h1><ul><li>Restez courtois.</li><li>Pas de publicité ni de spam.</li>"
			+ "<li>Signalez les abus avec le lien « Avertir un administrateur ».</li></ul>"
			+ "<p>(Page du bouchon de test, pas le vrai service.)</p></body></html>";
}
